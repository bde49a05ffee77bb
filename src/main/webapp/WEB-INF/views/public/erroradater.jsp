<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Error</title></head><body>
<h1>Error</h1>
<p>Error at ${currenturi}: ${systemerror}</p><pre>${systemerrortrace}</pre>
</body></html>
