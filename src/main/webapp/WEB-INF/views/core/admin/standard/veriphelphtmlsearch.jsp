<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Help</title></head><body><h1>Help</h1>
<ul id="modules"><% Object ms = request.getAttribute("modules"); if (ms != null) for (Object m : (Iterable<?>) ms) { %><li><%= ((zt.verip.web.core.AbstractModuleConfig) m).getId() %>: <%= ((zt.verip.web.core.AbstractModuleConfig) m).getName() %></li><% } %></ul>
<form method="get" action="veriphelp.oms"><p><input type="hidden" name="omsv" value="searchhelp"/>module <input name="m" value="${m}"/> words <input name="q" value="${q}"/> <input type="submit" value="search"/></p></form>
</body></html>
