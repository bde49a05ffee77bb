<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.selector.*,zt.verip.commons.util.XML"%>
<html><head><title>Data selector</title></head><body>
<% ISelector st = (ISelector) request.getAttribute("selector");
SelectItem datas = (SelectItem) request.getAttribute("datas");
boolean multi = "1".equals(String.valueOf(request.getAttribute("msel"))); %>
<h1>Select: <%= st == null ? "(no selector)" : XML.es(zt.verip.web.core.Sys.msg(st.getName())) %></h1>
<form class="dataselector">
<% if (datas != null) for (SelectItem si : datas.getChildNodes()) { %>
<label class="item"><input type="<%= multi ? "checkbox" : "radio" %>" name="keys" value="<%= XML.es(si.getKey() + "") %>"/><%= XML.es(si.getText() + "") %></label><br/>
<% } %>
</form>
</body></html>
