<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Console footer</title></head><body><p class="footer">Console footer: VERIP</p></body></html>
