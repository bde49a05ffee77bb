<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Upload result</title></head><body>
<h1>Upload result</h1>
<p class="haserror">haserror: ${haserror}</p>
<ul>
<%
for (int c = 0; c <= 21; c++) {
	Object has = request.getAttribute("hasfile" + c);
	if (has == null || !"1".equals(String.valueOf(has))) continue;
%>
<li class="file" id="file<%=c%>">field <%=c%>: <span class="name"><%=String.valueOf(request.getAttribute("oxfilename" + c)).replace("<", "&lt;")%></span>
saved as <a class="path" href="filereader.oms?upid=<%=request.getParameter("uploader") == null ? "default_uploader" : java.net.URLEncoder.encode(request.getParameter("uploader"), "UTF-8")%>&amp;file=<%=request.getAttribute("filename" + c)%>"><%=request.getAttribute("filename" + c)%></a>
(<span class="size"><%=request.getAttribute("oxfilenamesize" + c)%></span> bytes)</li>
<% } %>
</ul>
</body></html>
