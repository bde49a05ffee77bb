<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Word content</title></head><body>
<h1>Word content</h1>
<p class="haserror">haserror: ${haserror}</p>
<p class="hasfile">hasfile: ${hasfile}</p>
<p class="path">page: ${wordhtmlpath}</p>
<div class="wordbody">${wordbodycontent}</div>
</body></html>
