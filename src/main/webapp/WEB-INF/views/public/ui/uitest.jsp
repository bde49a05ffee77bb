<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- UI test page: the test tree test_root, test_root_<node>, ... --%>
<%! void tree(javax.servlet.http.HttpServletRequest r, javax.servlet.jsp.JspWriter out, String k) throws java.io.IOException {
	java.util.List l = (java.util.List) r.getAttribute("test_root" + k);
	if (l == null) return;
	out.print("<ul>");
	for (Object o : l) { out.print("<li>" + o); tree(r, out, "_" + o); out.print("</li>"); }
	out.print("</ul>");
} %>
<html><head><title>UI test</title></head><body>
<h1>UI test</h1>
<% tree(request, out, ""); %>
</body></html>
