<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%@ page import="zt.verip.web.core.cluster.*, zt.verip.commons.util.XML"%>
<html><head><title>Cluster</title></head><body><h1>Cluster configs</h1>
<p><% Object all = request.getAttribute("allcluster"); if (all instanceof Iterable) for (Object o : (Iterable<?>) all) { VeripClusterConfig c = (VeripClusterConfig) o; %>
<a class="config" href="veripcluster!configs.oms?clusterid=<%= XML.es(c.getClusterid()) %>"><%= XML.es(c.getClusterid()) %> <%= XML.es(c.getName()) %></a>
<% } %></p>
<% VeripClusterConfig vcc = (VeripClusterConfig) request.getAttribute("vcc"); String cid = vcc == null ? "default" : XML.es(vcc.getClusterid()); %>
<h2>Cluster <%= cid %></h2>
<table border="1"><tr><th>role</th><th>id</th><th>name</th><th>ip</th><th>port</th><th>enable</th><th></th></tr>
<% if (vcc != null) { java.util.List<VeripClusterNode> ns = new java.util.ArrayList<VeripClusterNode>(); if (vcc.getMaster() != null) ns.add(vcc.getMaster()); ns.addAll(vcc.getSlavers());
for (VeripClusterNode n : ns) { String nid = n == vcc.getMaster() ? "master" : XML.es(n.getId()); %>
<tr class="node"><td><%= n == vcc.getMaster() ? "master" : "slaver" %></td><td><%= XML.es(n.getId()) %></td><td><%= XML.es(n.getName()) %></td><td><%= XML.es(n.getIp()) %></td><td><%= n.getPort() %></td><td><%= n.getEnable() %></td>
<td><a href="veripcluster!status.oms?clusterid=<%= cid %>&amp;id=<%= nid %>">status</a> <a href="veripcluster!sqlcaches.oms?clusterid=<%= cid %>&amp;id=<%= nid %>">caches</a> <a href="veripcluster!listlog.oms?clusterid=<%= cid %>&amp;id=<%= nid %>">logs</a></td></tr>
<% } } %>
</table>
<form method="post" action="veripcluster!saveconfig.oms">clusterid <input name="clusterid" value="<%= cid %>"/> name <input name="name"/> <input type="submit" value="save config"/></form>
<form method="post" action="veripcluster!saveconfigmaster.oms"><input type="hidden" name="clusterid" value="<%= cid %>"/>master ip <input name="ip"/> port <input name="port"/> name <input name="name"/> enable <input name="enable" value="1"/> <input type="submit" value="save master"/></form>
<form method="post" action="veripcluster!saveconfigslaver.oms"><input type="hidden" name="clusterid" value="<%= cid %>"/>slaver id <input name="id"/> ip <input name="ip"/> port <input name="port"/> name <input name="name"/> enable <input name="enable" value="1"/> <input type="submit" value="save slaver"/></form>
<form method="post" action="veripcluster!deleteconfigslaver.oms"><input type="hidden" name="clusterid" value="<%= cid %>"/>slaver id <input name="id"/> <input type="submit" value="delete slaver"/></form>
<form method="post" action="veripcluster!refresh.oms"><input type="hidden" name="clusterid" value="<%= cid %>"/><input type="hidden" name="refreshnow" value="true"/><input type="submit" value="refresh nodes"/></form>
</body></html>
