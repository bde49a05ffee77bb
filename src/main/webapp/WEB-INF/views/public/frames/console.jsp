<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.face.AbstractFrame"%>
<% AbstractFrame f = (AbstractFrame) request.getAttribute("frame"); %>
<html><head><title><%= f.getName() == null ? f.getFrameId() : f.getName() %></title><link rel="stylesheet" href="${frame_style}"/></head>
<frameset rows="<%= f.getTopheight() %>,*,<%= f.getFooterheight() %>"><frame name="top" src="?omsv=top"/>
<frameset cols="<%= f.getLeftwidth() %>,*"><frame name="left" src="?omsv=left"/><frame name="main" src="<%= f.getFactIndex() %>"/></frameset>
<frame name="footer" src="?omsv=footer"/></frameset>
<body><p>Frame <%= f.getFrameId() %> (facetype ${facetype}): <a href="?omsv=left">menu</a> <a href="<%= f.getFactIndex() %>">index</a></p></body></html>
