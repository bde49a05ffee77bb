<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Second password</title></head><body>
<h1>Second password</h1>
<form method="post" action="${pageContext.request.contextPath}/veripcore!validsecondpassword.oms"><input type="password" name="password"/><input type="submit"/></form>
</body></html>
