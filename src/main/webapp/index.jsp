<% response.sendRedirect("index.oms"); %>
