<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Tip</title></head><body>
<h1>Tip</h1>
<p class="message">${message}</p><p>module: ${emodule}, action: ${eaction}, code: ${eerror}</p>
</body></html>
