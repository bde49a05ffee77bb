<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Upload</title></head><body>
<h1>Upload</h1>
<form method="post" enctype="multipart/form-data" action="omsuploader.oms?progress_upload_id=${updateprocess_id}">
<input type="hidden" name="uploadid" value="${request_param_uploadid}"/>
<input type="hidden" name="uploadextradata" value="${uploadextradata}"/>
<p><input type="file" name="uploadField"/></p>
<p><input type="file" name="uploadField0"/></p>
<p><input type="file" name="uploadField1"/></p>
<p><input type="submit" value="Upload"/></p>
</form>
</body></html>
