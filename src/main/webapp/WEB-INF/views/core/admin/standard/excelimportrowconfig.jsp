<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.List,zt.verip.web.core.excel.*"%>
<%!
static String es(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
}
%>
<%
WorkBook wb = (WorkBook) request.getAttribute("wb");
List<?> head = (List<?>) request.getAttribute("fwth");
int rows = (Integer) request.getAttribute("rows");
String hr = request.getParameter("row");
int first = 1;
try { first = Integer.parseInt(hr); } catch (Exception ex) {}
%>
<html><head><title>Excel import: columns</title></head><body>
<h1>Excel import: columns</h1>
<p>Sheets: <% for (ExcelWork w : wb.getWorks()) { %><span class="sheet"><%=es(w.getName())%></span> <% } %></p>
<p>Sheet ${work}: <span class="rows">${rows}</span> rows.</p>
<form method="post" action="omsexcelimport!saverows.oms">
<input type="hidden" name="excelId" value="${excelId}"/>
<input type="hidden" name="work" value="${work}"/>
<input type="hidden" name="importface" value="${importface}"/>
<input type="hidden" name="importfkey" value="${importfkey}"/>
<p>Bean class: <input name="beanClass" size="50"/> Creator (class#method): <input name="createrClass" size="50"/> Post processor (optional): <input name="postClass" size="40"/></p>
<table border="1"><tr><th>column</th><th>header</th><th>bean property</th></tr>
<% for (int i = 0; i < head.size(); i++) { String h = String.valueOf(head.get(i)).trim(); %>
<tr class="column"><td><%=i + 1%></td><td><%=es(h)%></td><td><input type="hidden" name="mapping_properties" value="<%=es(h)%>"/><%=es(h)%> = column <input name="property_index_<%=es(h)%>" value="<%=i + 1%>" size="3"/></td></tr>
<% } %>
</table>
<p>Actions (optional, e.g. SDD:created): <input name="mapping_actions"/></p>
<p>Rows from <input name="fromRow" value="<%=first%>"/> to <input name="toRow" value="<%=rows - 1%>"/> (0 is the first row of the sheet)</p>
<p><input type="submit" value="Import"/></p>
</form>
<form method="post" action="omsexcelimport!docancel.oms"><input type="hidden" name="excelId" value="${excelId}"/><input type="submit" value="Cancel"/></form>
</body></html>
