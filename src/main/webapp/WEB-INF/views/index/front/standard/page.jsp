<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Page ${pageid}</title></head><body><h1>Page ${pageid}</h1><p class="template">standard</p></body></html>
