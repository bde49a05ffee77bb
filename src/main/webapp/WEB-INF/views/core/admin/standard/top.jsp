<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Console top</title></head><body><h1>Console top</h1><p>Module core. <a href="sysconsole.oms?omsv=mt">menu top</a> <a href="sysconsole.oms?omsv=ml">menu left</a></p></body></html>
