<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.List,zt.verip.web.core.excel.*,zt.verip.web.core.excel.advimport.*"%>
<%!
static String es(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
}
%>
<%
ImportConfig cfg = (ImportConfig) request.getAttribute("importconfig");
List<?> head = (List<?>) request.getAttribute("fwth");
int rows = (Integer) request.getAttribute("rows");
int first = 1;
try { first = Integer.parseInt(request.getParameter("row")); } catch (Exception ex) {}
%>
<html><head><title>Excel import: columns</title></head><body>
<h1><%=es(cfg.getName())%></h1>
<p class="description"><%=es(cfg.getDescription())%></p>
<p>Sheet ${work}: <span class="rows">${rows}</span> rows.</p>
<form method="post" action="omsexcelimport!saverowsadv.oms">
<input type="hidden" name="excelId" value="${excelId}"/>
<input type="hidden" name="work" value="${work}"/>
<input type="hidden" name="importid" value="${importid}"/>
<input type="hidden" name="importfkey" value="${importfkey}"/>
<table border="1"><tr><th>property</th><th>column</th></tr>
<% for (ImportProperty p : cfg.getProps()) { %>
<tr class="property"><td><%=es(p.getDisplay())%><%=p.getNeed() == 1 ? " *" : ""%></td><td><select name="property_index_<%=es(p.getName())%>"><option value="-1"></option>
<% for (int i = 0; i < head.size(); i++) { String h = String.valueOf(head.get(i)).trim(); boolean sel = h.equals(p.getName()) || h.equals(p.getDisplay()); %>
<option value="<%=i + 1%>"<%=sel ? " selected=\"selected\"" : ""%>><%=i + 1%>: <%=es(h)%></option>
<% } %>
</select></td></tr>
<% } %>
</table>
<p>Rows from <input name="fromRow" value="<%=first%>"/> to <input name="toRow" value="<%=rows - 1%>"/> (0 is the first row of the sheet)</p>
<p><input type="submit" value="Import"/></p>
</form>
<form method="post" action="omsexcelimport!docanceladv.oms"><input type="hidden" name="excelId" value="${excelId}"/><input type="hidden" name="importid" value="${importid}"/><input type="submit" value="Cancel"/></form>
</body></html>
