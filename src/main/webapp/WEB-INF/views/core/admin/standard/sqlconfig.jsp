<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*,zt.verip.web.sql.*,zt.verip.sql.sql.DBObjectManagerFactory"%>
<html><head><title>SQL definitions</title></head><body>
<h1>SQL definitions</h1>
<h2>Databases</h2>
<ul>
<% Object db = request.getAttribute("database");
if (db instanceof Collection) for (Object o : (Collection<?>) db) { DBObjectManagerFactory f = (DBObjectManagerFactory) o; %>
<li class="database"><%= f.getName() %>: <%= f.getUrl() %></li>
<% } %>
</ul>
<h2>Definitions</h2>
<table border="1">
<tr><th>name</th><th>display</th><th>module</th><th>type</th><th>context</th><th>sql</th><th>params</th></tr>
<% Object l = request.getAttribute("list");
if (l instanceof Collection) for (Object o : (Collection<?>) l) { SQLConfig c = (SQLConfig) o; %>
<tr class="sql"><td><%= c.getName() %></td><td><%= c.getDisplay() %></td><td><%= c.getMoudle() %></td><td><%= c.getType() %></td>
<td><%= c.getContext() %></td><td><%= zt.verip.commons.util.XML.es(c.getSql()) %></td>
<td><% for (SQLParameter p : c.getParams()) { %><%= p.getName() %>(<%= p.getType() %>)=<%= p.getDef() %> <% } %></td></tr>
<% } %>
</table>
<h2>Save</h2>
<form method="post" action="sqlconfig!save.oms">
name <input name="name"/> display <input name="display"/> module <input name="moudle"/>
type <select name="type"><option value="0">list</option><option value="1">object</option><option value="2">update</option></select>
context <input name="context" value="default"/> result class <input name="result"/>
paged <input type="checkbox" name="allowpage" value="true"/> page size <input name="defpagesize" value="20"/>
allows <input name="allows"/> forbid <input name="forbid"/><br/>
sql <textarea name="sql"></textarea> desc <input name="desc"/><br/>
<input type="hidden" name="param_count" value="1"/>
param 1: name <input name="row_1_name"/> display <input name="row_1_display"/>
type <select name="row_1_type"><option value="0">long</option><option value="1">double</option><option value="2">string</option><option value="3">date</option><option value="4">date-time</option><option value="5">time</option></select>
default <input name="row_1_default"/>
<input type="submit" value="Save"/>
</form>
</body></html>
