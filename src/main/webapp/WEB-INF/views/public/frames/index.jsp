<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Frame index</title><link rel="stylesheet" href="${frame_style}"/></head><body><div class="frameindex">Frame index page</div></body></html>
