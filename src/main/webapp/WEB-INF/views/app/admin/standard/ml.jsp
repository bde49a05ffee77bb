<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Console ml</title></head><body><h1>Console menu left</h1></body></html>
