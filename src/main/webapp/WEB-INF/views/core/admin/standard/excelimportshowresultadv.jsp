<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.List"%>
<html><head><title>Excel import: result</title></head><body>
<h1>Excel import: result (${importid})</h1>
<p class="haserror">haserror: ${haserror} ${errors}</p>
<p class="ok">imported: ${ok}</p>
<ul>
<% List<?> l = (List<?>) request.getAttribute("suclist"); if (l != null) for (Object o : l) { %>
<li class="row"><%=String.valueOf(o).replace("<", "&lt;")%></li>
<% } %>
</ul>
<ul>
<% l = (List<?>) request.getAttribute("errlist"); if (l != null) for (Object o : l) { %>
<li class="error"><%=String.valueOf(o).replace("<", "&lt;")%></li>
<% } %>
</ul>
<p><a href="omsexcelimport!uploadadv.oms?importid=${importid}&amp;importfkey=${importfkey}">Import another file</a></p>
</body></html>
