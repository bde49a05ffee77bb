<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Generated documentation (vdoccontent) of a module, action, view or service --%>
<html><head><title>VDocs</title></head><body><h1>VDocs</h1><div>${vdoccontent}</div></body></html>
