<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Upload files</title></head><body>
<h1>Upload files</h1>
<form method="post" enctype="multipart/form-data" action="fileuploader.oms?progress_upload_id=${updateprocess_id}">
<input type="hidden" name="uploader" value="${uploader}"/>
<input type="hidden" name="uploadextradata" value="${uploadextradata}"/>
<input type="hidden" name="filecount" value="3"/>
<p>Folder (optional): <input name="dirprefix" value="${request_param_dirprefix}"/> File name (optional): <input name="userfilename" value="${request_param_userfilename}"/></p>
<p><input type="file" name="uploadField"/></p>
<p><input type="file" name="uploadField0"/></p>
<p><input type="file" name="uploadField1"/></p>
<p><input type="file" name="uploadField2"/></p>
<p><input type="submit" value="Upload"/> Progress: <a href="fileuploader!getstatus.oms?id=${updateprocess_id}">fileuploader!getstatus.oms?id=${updateprocess_id}</a></p>
</form>
</body></html>
