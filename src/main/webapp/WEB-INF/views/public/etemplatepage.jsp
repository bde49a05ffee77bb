<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Template</title></head><body>
<h1>Template</h1>
<p>${etemplate}</p>
</body></html>
