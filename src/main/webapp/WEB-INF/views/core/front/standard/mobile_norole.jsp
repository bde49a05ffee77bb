<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>No role</title></head><body><h1>No role</h1><p>${message}</p></body></html>
