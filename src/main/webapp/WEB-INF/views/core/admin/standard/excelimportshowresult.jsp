<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.List"%>
<html><head><title>Excel import: result</title></head><body>
<h1>Excel import: result</h1>
<p class="haserror">haserror: ${haserror} ${errors}</p>
<p class="ok">imported: ${ok}</p>
<ul>
<% List<?> l = (List<?>) request.getAttribute("suclist"); if (l != null) for (Object o : l) { %>
<li class="row"><%=String.valueOf(o).replace("<", "&lt;")%></li>
<% } %>
</ul>
<p><a href="omsexcelimport!upload.oms?importface=${importface}&amp;importfkey=${importfkey}">Import another file</a></p>
</body></html>
