<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Navigation admin</title></head><body><h1>Navigation admin</h1>
<p><a href="omsface.oms?omsv=top">Edit the navigation</a> <a href="omsface.oms?omsv=footer">footer</a></p></body></html>
