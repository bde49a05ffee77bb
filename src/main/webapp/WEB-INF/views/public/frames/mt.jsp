<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Frame mt</title><link rel="stylesheet" href="${frame_style}"/></head><body><div class="framemt">Frame mt: ${frame.name} ${frame.banner}</div></body></html>
