<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.commons.core.DataList"%>
<html><head><title>Select an icon</title></head><body><h1>Select an icon</h1>
<p>Field: ${setid}; folder: ${iconpath}</p>
<ul id="cats"><li class="${iconselect_css_act_}"><a href="?omsv=iconselect&amp;setid=${setid}">all</a></li>
<% DataList<?> cats = (DataList<?>) request.getAttribute("cats"); if (cats != null) for (Object c : cats) { %>
<li class="<%= request.getAttribute("iconselect_css_act_" + c) == null ? "" : "act" %>"><a href="?omsv=iconselect&amp;setid=${setid}&amp;cat=<%= c %>"><%= c %></a></li><% } %></ul>
<% DataList<?> list = (DataList<?>) request.getAttribute("list"); if (list != null) { %>
<p class="pages">page <%= list.getPage() %>, <%= list.size() %> of <%= list.getTotalRecord() %> icons, <%= list.getPageSize() %> a page</p>
<ul id="icons"><% for (Object i : list) { %><li><img src="<%= i %>" alt="<%= i %>"/> <%= i %></li><% } %></ul><% } %>
</body></html>
