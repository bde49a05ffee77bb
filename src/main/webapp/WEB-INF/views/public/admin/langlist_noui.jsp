<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- The language packs of WEB-INF/verip/lang/alternative (langlist), and on tab 1 the content of one (curlang, curcontent) --%>
<table border="1"><tr><th>langid</th><th>langname</th><th>file</th></tr>
<% java.util.List langs = (java.util.List) request.getAttribute("langlist"); if (langs != null) for (Object o : langs) { zt.verip.web.core.actions.LangPackage l = (zt.verip.web.core.actions.LangPackage) o; %>
<tr><td><%= l.getLangid() %></td><td><%= l.getLangname() %></td><td>pack:<%= l.getName() %></td></tr>
<% } %>
</table>
<form method="post" action="veripcore!savelangobj.oms">
<input type="hidden" name="tab" value="${tab == 1 ? 1 : 0}"/>
langid <input name="langid" value="${curlang.langid}"/> langname <input name="langname" value="${curlang.langname}"/><br/>
<textarea name="langcontent" rows="20" cols="80">${curcontent}</textarea><br/>
<input type="submit" value="Save"/></form>
<form method="post" action="veripcore!refreshlang.oms"><input type="submit" value="Reload language packs"/></form>
