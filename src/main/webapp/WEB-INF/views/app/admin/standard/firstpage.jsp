<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Console first page</title></head><body><h1>Console first page</h1><p>Module app.</p></body></html>
