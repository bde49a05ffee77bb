<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Mobile login</title></head><body><h1>Please log in</h1>
<form method="post" action="veripdefaultuser!loginredirect.oms"><p><input type="hidden" name="rurl" value="m.oms"/>user <input name="userName"/> password <input type="password" name="passWord"/> <input type="submit"/></p></form></body></html>
