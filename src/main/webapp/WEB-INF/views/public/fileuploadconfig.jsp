<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="zt.verip.web.core.UploaderNode,java.util.List"%>
<html><head><title>Uploaders</title></head><body>
<h1>Uploaders</h1>
<table border="1">
<tr><th>id</th><th>display</th><th>path</th><th>limited</th><th>allows</th><th>forbids</th><th>allowrole</th><th>forbidrole</th><th>login</th></tr>
<%
List<?> l = (List<?>) request.getAttribute("uploaders");
if (l != null) for (Object o : l) {
	UploaderNode u = (UploaderNode) o;
%>
<tr class="uploader"><td><%=u.getId()%></td><td><%=u.getDisplay()%></td><td><%=u.getPath()%></td><td><%=u.getLimited()%></td><td><%=u.getAllows()%></td><td><%=u.getForbids()%></td><td><%=u.getAllowrole()%></td><td><%=u.getForbidrole()%></td><td><%=u.getLogin()%></td></tr>
<% } %>
</table>
<h2>Change an uploader</h2>
<form method="post" action="fileuploader!saveconfig.oms">
<p>id <input name="id"/> display <input name="display"/> path <input name="path"/> limited <input name="limited" value="10485760"/></p>
<p>allows <input name="allows"/> forbids <input name="forbids"/> allowrole <input name="allowrole"/> forbidrole <input name="forbidrole"/> login <input name="login" value="1"/></p>
<p><input type="submit" value="Save"/></p>
</form>
</body></html>
