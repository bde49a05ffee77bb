/*
 * Bundles one uploaded file with its client file name and content type, either taken from a
 * MultipartRequestWrapper field or given directly.
 */
package zt.verip.web.core.upload;

import java.io.File;

/**
 * 上传的文件:保存后的文件、客户端的原始文件名及内容类型
 */
public class OMSFile {

	private File file;

	private String name;

	private String contentType;

	/**
	 * 取出请求中指定表单域的第一个文件;没有文件时getFile()为null
	 */
	public OMSFile(MultipartRequestWrapper request, String field) {
		this.file = request.getFile(field);
		String[] ns = request.getFileNames(field);
		if (ns != null && ns.length > 0) {
			this.name = ns[0];
		}
		String[] cts = request.getContentTypes(field);
		if (cts != null && cts.length > 0) {
			this.contentType = cts[0];
		}
		// Without a client name, falls back to the saved file's name, e.g. the random name chosen
		// by ApacheUploadImpl.
		if (this.name == null && this.file != null) {
			this.name = this.file.getName();
		}
	}

	public OMSFile(File file, String name, String contentType) {
		this.file = file;
		this.name = name;
		this.contentType = contentType;
	}

	/**
	 * 保存在服务器上的文件
	 */
	public File getFile() {
		return file;
	}

	/**
	 * 客户端的原始文件名
	 */
	public String getName() {
		return name;
	}

	public String getContentType() {
		return contentType;
	}
}
