<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%><%@ page import="java.util.*,zt.verip.commons.part.WebPartContext,zt.verip.commons.beans.BeanHelper,zt.verip.web.web.ctls.*"%><%
	// the oms.datagrid web part: the rows of the list named by the parameter "list", one column per entry of "columns"
	WebPartContext ctx = (WebPartContext) request.getAttribute("webpart_context");
	List<?> cols = (List<?>) ctx.getAttribute("webpart_col_list");
	Object rows = ((zt.verip.web.tags.WebPartTag) ctx).getPageContext().findAttribute(String.valueOf(ctx.getAttribute("list")));
	String checkid = (String) ctx.getAttribute("webpart_checkid");
%><table class="datagrid"><tr><%
	for (Object o : cols) {
		WebTableColumn c = (WebTableColumn) o;
%><th<%= "".equals(c.getWidth()) ? "" : " width=\"" + c.getWidth() + "\"" %>><%= c.getName() %></th><%
	}
%></tr><%
	if (rows instanceof Collection) {
		for (Object row : (Collection<?>) rows) {
%><tr><%
			for (Object o : cols) {
				WebTableColumn c = (WebTableColumn) o;
				String v = c.getType() == 1 ? "<input type=\"checkbox\" value=\"" + BeanHelper.getLinkProperty(row, checkid) + "\"/>" : zt.verip.commons.util.XML.esHTML(BeanHelper.getLinkProperty(row, c.getFields()));
%><td><%= v %></td><%
			}
%></tr><%
		}
	}
%></table><%
	for (Object o : (List<?>) ctx.getAttribute("webpart_btns_list")) {
		JsButton b = (JsButton) o;
%><button class="<%= b.getCss() %>" onclick="<%= b.getFunction() %>"><%= b.getLabel() %></button><%
	}
%>
