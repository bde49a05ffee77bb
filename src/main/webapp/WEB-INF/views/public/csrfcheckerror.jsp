<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>CSRF check failed</title></head><body>
<h1>CSRF check failed</h1>
<p>The request token is missing or wrong.</p>
</body></html>
