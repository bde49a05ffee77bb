<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>JSP</title></head><body>
<h1>JSP</h1>
<% String jf = (String) request.getAttribute("jsp_face"); if (jf != null && jf.length() > 0) { %><jsp:include page='<%= "/" + jf %>'/><% } else { %><p>No page given.</p><% } %>
</body></html>
