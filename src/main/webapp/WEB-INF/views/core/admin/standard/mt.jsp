<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Console mt</title></head><body><h1>Console menu top</h1></body></html>
