<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Word import</title></head><body>
<h1>Import a Word page</h1>
<p>Save the document in Word as a web page, zip the .htm file with its folder of images, and upload the zip.</p>
<form method="post" enctype="multipart/form-data" action="omsuploader!word.oms">
<p><input type="file" name="uploadField"/></p>
<p><label><input type="checkbox" name="clearflag" value="true" checked="checked"/> clean Word markup</label>
<input type="hidden" name="clearflag" value="false"/></p>
<p><input type="submit" value="Upload"/></p>
</form>
</body></html>
