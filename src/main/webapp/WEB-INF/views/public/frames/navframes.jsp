<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.face.AbstractFrame"%>
<html><head><title>Frames</title></head><body><h1>Frames</h1><ul id="frames">
<% for (AbstractFrame f : (java.util.Collection<AbstractFrame>) request.getAttribute("frames")) { %>
<li><%= f.getFrameId() %>: <%= f.getName() %> <a href="framefaceadmin.oms?omsv=menus&amp;frameId=<%= f.getFrameId() %>">menus</a> <a href="framefaceadmin.oms?omsv=topmenus&amp;frameId=<%= f.getFrameId() %>">top menus</a>
<form method="post" action="framefaceadmin.oms?omsv=saveframeconfig"><input type="hidden" name="frameId" value="<%= f.getFrameId() %>"/>
name <input name="name" value="<%= f.getName() == null ? "" : f.getName() %>"/> logo <input name="logo" value="<%= f.getLogo() == null ? "" : f.getLogo() %>"/>
banner <input name="banner" value="<%= f.getBanner() == null ? "" : f.getBanner() %>"/> style <input name="style" value="<%= f.getStyle() == null ? "" : f.getStyle() %>"/>
index <input name="index" value="<%= f.getIndex() == null ? "" : f.getIndex() %>"/> topheight <input name="topheight" value="<%= f.getTopheight() %>"/>
leftwidth <input name="leftwidth" value="<%= f.getLeftwidth() %>"/> footerheight <input name="footerheight" value="<%= f.getFooterheight() %>"/>
facetype <input name="facetype" value="<%= f.getFacetype() %>"/> <input type="submit" value="save"/></form></li>
<% } %></ul></body></html>
