<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%><%@ page import="java.util.Map"%><%
	Map<?, ?> d = (Map<?, ?>) request.getAttribute("_VUI_TDATAS_");
%><div class="box"><b><%= d.get("title") %></b>: <%= d.get("body") %></div>
