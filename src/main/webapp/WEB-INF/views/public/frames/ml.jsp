<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Frame ml</title><link rel="stylesheet" href="${frame_style}"/></head><body><div class="frameml">Frame ml: ${frame.name} ${frame.banner}</div></body></html>
