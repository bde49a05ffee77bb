<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- Frame test page: shows the template chosen --%>
<html><head><title>App frame test</title></head><body><h1>App frame test</h1><p>template: ${cur_template_id}</p></body></html>
