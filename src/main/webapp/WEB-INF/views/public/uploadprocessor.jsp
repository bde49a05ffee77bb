<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Upload result</title></head><body>
<h1>Upload result</h1>
<p class="haserror">haserror: ${haserror}</p>
<ul>
<%
String[] ks = { "", "0", "1" };
for (String k : ks) {
	Object has = request.getAttribute("hasfile" + k);
	if (has == null || !"1".equals(String.valueOf(has))) continue;
%>
<li class="file">field uploadField<%=k%>: <span class="name"><%=String.valueOf(request.getAttribute("oxfilename" + k)).replace("<", "&lt;")%></span>
saved as <span class="path"><%=request.getAttribute("filename" + k)%></span> (<span class="size"><%=request.getAttribute("oxfilenamesize" + k)%></span> bytes)</li>
<% } %>
</ul>
</body></html>
