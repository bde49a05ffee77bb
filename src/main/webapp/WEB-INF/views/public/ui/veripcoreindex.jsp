<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- VERIP core admin index: links to the core tools --%>
<html><head><title>VERIP core</title></head><body>
<h1>VERIP core</h1>
<ul>
<li><a href="veripsysconfig.oms?omsv=sysconfigs">System configs</a></li>
<li><a href="omsconfig.oms">System properties</a></li>
<li><a href="omscoreconfig.oms">Core configs</a></li>
<li><a href="omsmodules.oms">Modules</a></li>
<li><a href="veripcore.oms?omsv=langlist">Language packs</a></li>
<li><a href="veriplicense.oms?omsv=install">Licence</a></li>
<li><a href="veripcore.oms?omsv=entityuilist">Entity UIs</a></li>
<li><a href="veripcore.oms?omsv=dev">Developer tools</a></li>
</ul>
<p>tab: ${tab}</p>
</body></html>
