<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Not granted</title></head><body>
<h1>Not granted</h1>
<p>No valid licence: ${grantexp.message}</p>
</body></html>
