<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Login</title></head><body>
<h1>Login</h1>
<p>Please log in.</p><form method="post" action="${pageContext.request.contextPath}/veripdefaultuser!login.oms"><input name="userName"/><input type="password" name="passWord"/><input type="submit" value="Login"/></form>
</body></html>
