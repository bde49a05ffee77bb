<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Empty result</title></head><body>
<h1>Empty result</h1>
<p>The view returned nothing: ${requestScope.oms_action_name}!${requestScope.oms_action_view}</p>
</body></html>
