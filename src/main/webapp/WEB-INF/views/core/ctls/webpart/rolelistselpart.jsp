<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="zt.verip.web.core.OmsContext,zt.verip.web.core.config.RoleNode"%>
<select name="roles" multiple="multiple">
<% for (RoleNode r : OmsContext.getContext().getRoles()) { %><option value="<%= r.getName() %>"><%= r.getName() %> (<%= zt.verip.web.tags.MsgFormat.format(request, r.getDisplay()) %>)</option>
<% } %></select>
