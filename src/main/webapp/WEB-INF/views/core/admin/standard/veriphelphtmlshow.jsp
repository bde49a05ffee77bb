<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Help ${id}</title></head><body><h1>Help ${m} / ${id}</h1>
<% if (Integer.valueOf(200).equals(request.getAttribute("code"))) { %><div id="content"><%= request.getAttribute("content") %></div><% } else { %><p class="message">No help found (${code}).</p><% } %>
</body></html>
