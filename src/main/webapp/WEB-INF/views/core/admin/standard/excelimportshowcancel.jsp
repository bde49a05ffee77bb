<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Excel import: cancelled</title></head><body>
<h1>Excel import cancelled</h1>
<p class="cancelled">The import was cancelled.</p>
<p><a href="omsexcelimport!upload.oms?importface=${importface}&amp;importfkey=${importfkey}">Import a file</a></p>
</body></html>
