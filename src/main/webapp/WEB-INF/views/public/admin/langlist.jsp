<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Admin page of the language packs --%>
<html><head><title>Language packs</title></head><body>
<h1>Language packs</h1>
<jsp:include page="langlist_noui.jsp"/>
</body></html>
