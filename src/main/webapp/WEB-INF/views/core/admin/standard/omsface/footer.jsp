<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Navigation admin footer</title></head><body><p class="footer">Navigation admin</p></body></html>
