<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>VERIP</title></head><body>
<h1>VERIP</h1>
<p>${message}</p>
</body></html>
