<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="zt.verip.web.core.OmsContext,zt.verip.web.core.config.RoleNode"%>
<html><head><title>Roles</title></head><body>
<h1>Roles</h1>
<table border="1">
<tr><th>name</th><th>display</th><th>parent</th><th>module</th></tr>
<% for (RoleNode r : OmsContext.getContext().getRoles()) { %>
<tr class="role"><td><%= r.getName() %></td><td><%= zt.verip.web.tags.MsgFormat.format(request, r.getDisplay()) %></td><td><%= r.getParent() %></td><td><%= r.getModule() %></td></tr>
<% } %>
</table>
<h2>Add or update a role</h2>
<form method="post" action="omsroleadmin!addorupdate.oms">name <input name="name"/> display <input name="display"/>
parent <input name="parent"/> module <input name="module" value="core"/> <input type="submit"/></form>
<h2>Delete a role</h2>
<form method="post" action="omsroleadmin!delete.oms">name <input name="name"/> <input type="submit"/></form>
<h2>Access rules</h2>
<form method="post" action="omsroleadmin!saveConfig.oms">
type <select name="type"><option>actions</option><option>views</option></select>
setaction <input name="setaction"/> setview <input name="setview"/>
needlogin <input type="checkbox" name="needlogin" value="true"/> isxml <input type="checkbox" name="isxml" value="true"/>
allowroles <input name="allowroles"/> forbidroles <input name="forbidroles"/>
allowips <input name="allowips"/> forbidips <input name="forbidips"/>
loginpage <input name="loginpage"/> norolepage <input name="norolepage"/>
<input type="submit" value="Save"/> <input type="submit" value="Save batch" formaction="omsroleadmin!saveConfigBat.oms"/>
</form>
<form method="post" action="omsroleadmin!deleteConfig.oms">
type <select name="type"><option>actions</option><option>views</option></select>
setaction <input name="setaction"/> setview <input name="setview"/>
<input type="submit" value="Delete"/> <input type="submit" value="Delete batch" formaction="omsroleadmin!deleteConfigBat.oms"/>
</form>
</body></html>
