<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Invalid view</title></head><body>
<h1>Invalid view</h1>
<p>No forward named ${requestScope.global_verip_cur_view_need} for ${requestScope.oms_action_name}!${requestScope.oms_action_view}</p>
</body></html>
