<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Console</title></head>
<frameset rows="50,*,25"><frame name="top" src="appconsole.oms?omsv=top"/>
<frameset cols="200,*"><frame name="left" src="appconsole.oms?omsv=left"/><frame name="main" src="appconsole.oms?omsv=firstpage"/></frameset>
<frame name="footer" src="appconsole.oms?omsv=footer"/></frameset>
<body><p>Console of module app: <a href="appconsole.oms?omsv=top">top</a> <a href="appconsole.oms?omsv=left">left</a> <a href="appconsole.oms?omsv=firstpage">first page</a> <a href="appconsole.oms?omsv=footer">footer</a></p></body></html>
