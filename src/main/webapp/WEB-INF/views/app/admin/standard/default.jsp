<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>VERIP</title></head><body><h1>VERIP pages</h1><p>Pages of /jsp.oms?page=NAME live beside this one.</p></body></html>
