<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="java.util.*"%>
<%!
void tree(javax.servlet.jsp.JspWriter out, HttpServletRequest request, String key) throws java.io.IOException {
	Object l = request.getAttribute("test_root" + key);
	if (!(l instanceof Collection)) return;
	out.println("<ul>");
	for (Object o : (Collection<?>) l) {
		out.println("<li>" + o);
		tree(out, request, "_" + o);
		out.println("</li>");
	}
	out.println("</ul>");
}
%>
<html><head><title>UI test</title></head><body>
<h1>UI test tree</h1>
<% tree(out, request, ""); %>
</body></html>
