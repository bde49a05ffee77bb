<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="zt.verip.web.core.defaultuser.User"%>
<html><head><title>Users</title></head><body>
<h1>Users</h1>
<table border="1">
<tr><th>userName</th><th>trueName</th><th>roles</th><th>status</th><th>email</th><th>mobile</th></tr>
<%
java.util.List<?> list = (java.util.List<?>) request.getAttribute("list");
if (list != null) {
	for (Object o : list) {
		User u = (User) o;
%><tr class="user"><td><%= u.getUserName() %></td><td><%= u.getTrueName() %></td><td><%= u.getRoles() %></td><td><%= u.getStatus() %></td><td><%= u.getEmail() %></td><td><%= u.getMobile() %></td></tr>
<%
	}
}
%></table>
<h2>Save a user</h2>
<form method="post" action="veripdefaultuser!save.oms">
userName <input name="userName"/> passWord <input type="password" name="passWord"/> trueName <input name="trueName"/>
status <input name="status" value="1"/> email <input name="email"/> mobile <input name="mobile"/> <input type="submit"/>
</form>
<h2>Change password</h2>
<form method="post" action="veripdefaultuser!chpass.oms">userName <input name="userName"/> passWord <input type="password" name="passWord"/> <input type="submit"/></form>
<h2>Change roles</h2>
<form method="post" action="veripdefaultuser!chroles.oms">userName <input name="userName"/> roles <input name="roles"/> <input type="submit"/></form>
<h2>Delete</h2>
<form method="post" action="veripdefaultuser!delete.oms">userName <input name="userName"/> <input type="submit"/></form>
<p>template: ${userlist_template_id}</p>
</body></html>
