<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Frame footer</title><link rel="stylesheet" href="${frame_style}"/></head><body><div class="framefooter">Frame footer: ${frame.name} ${frame.banner}</div></body></html>
