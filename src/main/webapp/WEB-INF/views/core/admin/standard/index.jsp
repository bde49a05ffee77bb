<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Console</title></head>
<frameset rows="50,*,25"><frame name="top" src="sysconsole.oms?omsv=top"/>
<frameset cols="200,*"><frame name="left" src="sysconsole.oms?omsv=left"/><frame name="main" src="sysconsole.oms?omsv=firstpage"/></frameset>
<frame name="footer" src="sysconsole.oms?omsv=footer"/></frameset>
<body><p>Console of module core: <a href="sysconsole.oms?omsv=top">top</a> <a href="sysconsole.oms?omsv=left">left</a> <a href="sysconsole.oms?omsv=firstpage">first page</a> <a href="sysconsole.oms?omsv=footer">footer</a></p></body></html>
