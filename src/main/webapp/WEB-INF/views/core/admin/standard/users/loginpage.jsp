<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Login</title></head><body>
<h1>Login</h1>
<% if (request.getAttribute("login_error") != null) { %><p class="error">login_error: ${login_error}</p><% } %>
<% if ("1".equals(String.valueOf(request.getAttribute("showlogin")))) { %>
<form method="post" action="veripdefaultuser!loginredirect.oms">
<input type="hidden" name="rurl" value="${rurl}"/>
userName <input name="userName"/> passWord <input type="password" name="passWord"/>
verify_code <input name="verify_code"/> <img src="veripverifycode.oms" alt="code"/>
<input type="submit" value="Login"/>
</form>
<% } else { %>
<p>Logged in as ${logon_user}. <a href="${rurl}">Continue</a></p>
<% } %>
</body></html>
