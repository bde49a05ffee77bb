<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Excel import</title></head><body>
<h1>Excel import</h1>
<p>Save the sheet in Excel as "XML Spreadsheet 2003", upload it with <a href="fileuploader.oms?showview=input">the uploader</a> and give its stored path here.</p>
<form method="post" action="omsexcelimport!excelinfo.oms">
<input type="hidden" name="importface" value="${importface}"/>
<input type="hidden" name="importfkey" value="${importfkey}"/>
<p>Stored file: <input name="excelfile" size="60"/></p>
<p>Sheet number: <input name="work" value="1"/> Header row: <input name="row" value="1"/></p>
<p><input type="submit" value="Next"/></p>
</form>
</body></html>
