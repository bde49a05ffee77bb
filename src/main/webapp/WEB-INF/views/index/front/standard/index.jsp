<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Home</title></head><body><h1>Home</h1><p class="template">standard</p>
<ul id="indexattrs"><% for (java.util.Enumeration<String> e = request.getAttributeNames(); e.hasMoreElements();) { String k = e.nextElement(); if (k.startsWith("index_")) { %><li><%= k %>: <%= request.getAttribute(k) %></li><% } } %></ul>
</body></html>
