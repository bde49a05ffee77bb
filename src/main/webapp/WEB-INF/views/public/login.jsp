<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Login</title></head><body>
<h1>Login</h1>
<% if (request.getAttribute("login_error") != null) { %><p class="error">login_error: ${login_error}</p><% } %>
<p>Please log in.</p><form method="post" action="${pageContext.request.contextPath}/veripdefaultuser!login.oms"><input name="userName"/><input type="password" name="passWord"/>
verify_code <input name="verify_code"/> <img src="${pageContext.request.contextPath}/veripverifycode.oms" alt="code"/><input type="submit" value="Login"/></form>
</body></html>
