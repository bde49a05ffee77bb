/*
 * Parses a multipart request with commons-fileupload and keeps the result in maps keyed by field
 * name, in order of first appearance. parse stores each chosen file under a random name and
 * records its File, client name and content type together, so the three lists of a field stay
 * index-aligned. The getters only read these maps and answer null for an unknown field. Failures
 * are collected in errors.
 */
package zt.verip.web.core.upload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 基于commons-fileupload的multipart请求解析(默认的上传实现).
 * <p>
 * 普通表单域按给定编码读取;每个选择了文件的表单域,文件以随机名称(保留扩展名)保存到包装请求的保存目录中,
 * 没有保存目录时使用系统临时目录.
 */
public class ApacheUploadImpl implements MultiRequest {

	private Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

	private Map<String, List<File>> files = new LinkedHashMap<String, List<File>>();

	private Map<String, List<String>> fileNames = new LinkedHashMap<String, List<String>>();

	private Map<String, List<String>> contentTypes = new LinkedHashMap<String, List<String>>();

	private List<Object> errors = new ArrayList<Object>();

	@Override
	public void parse(HttpServletRequest request, String encoding) throws IOException {
		parse(request, encoding, null);
	}

	@Override
	public void parse(HttpServletRequest request, String encoding, HttpServletRequestWrapper wrapper) throws IOException {
		if (encoding == null || "".equals(encoding)) {
			encoding = "utf-8";
		}
		String saveDir = null;
		if (wrapper instanceof MultipartRequestWrapper) {
			saveDir = ((MultipartRequestWrapper) wrapper).getSaveDir();
		}
		// Only a MultipartRequestWrapper supplies a directory; any other wrapper, or none, falls
		// back to java.io.tmpdir.
		if (saveDir == null || "".equals(saveDir)) {
			saveDir = System.getProperty("java.io.tmpdir");
		}
		File dir = new File(saveDir);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Temporary item data goes to the same directory as the saved files.
		factory.setRepository(dir);
		ServletFileUpload upload = new ServletFileUpload(factory);
		upload.setHeaderEncoding(encoding);
		upload.setProgressListener(new UploadProgress(upload, request, this, wrapper));
		List<FileItem> items;
		try {
			items = upload.parseRequest(request);
		} catch (FileUploadException e) {
			// A request that cannot be parsed is recorded in errors and rethrown as IOException,
			// with all maps left empty.
			errors.add(e);
			throw new IOException(e);
		}
		for (FileItem item : items) {
			String field = item.getFieldName();
			if (item.isFormField()) {
				add(params, field, item.getString(encoding));
				continue;
			}
			String name = item.getName();
			// A file input left empty still sends a part, but with no name; it is discarded and
			// its field is not recorded.
			if (name == null || "".equals(name)) {
				// 没有选择文件的文件域
				item.delete();
				continue;
			}
			// 部分浏览器提交完整的客户端路径,只保留文件名
			int p = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
			if (p >= 0) {
				name = name.substring(p + 1);
			}
			String ext = "";
			// Only the part from the last dot is kept: a.tar.gz gives .gz, and readme gives none.
			int dot = name.lastIndexOf('.');
			if (dot >= 0) {
				ext = name.substring(dot);
			}
			// The saved name is a UUID without dashes plus the extension, so uploads with the same
			// client name do not overwrite each other.
			File f = new File(dir, UUID.randomUUID().toString().replace("-", "") + ext);
			try {
				item.write(f);
				// These adds run only after a successful write, so index i means the same upload
				// in all three maps.
				add(files, field, f);
				add(fileNames, field, name);
				add(contentTypes, field, item.getContentType());
			} catch (Exception e) {
				errors.add(e);
			} finally {
				// Runs on success and failure alike and frees the item's own storage; the copy at
				// f stays.
				item.delete();
			}
		}
	}

	/**
	 * Creates the list on first use, so a repeated field keeps all its values in order.
	 */
	private static <T> void add(Map<String, List<T>> map, String key, T value) {
		List<T> l = map.get(key);
		if (l == null) {
			l = new ArrayList<T>();
			map.put(key, l);
		}
		l.add(value);
	}

	@Override
	public Enumeration<String> getFileParameterNames() {
		return Collections.enumeration(files.keySet());
	}

	@Override
	public String[] getContentType(String name) {
		List<String> l = contentTypes.get(name);
		return l == null ? null : l.toArray(new String[0]);
	}

	@Override
	public File[] getFiles(String name) {
		List<File> l = files.get(name);
		return l == null ? null : l.toArray(new File[0]);
	}

	@Override
	public File getFile(String name) {
		List<File> l = files.get(name);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	/**
	 * 客户端的原始文件名
	 */
	@Override
	public String[] getFileNames(String key) {
		List<String> l = fileNames.get(key);
		return l == null ? null : l.toArray(new String[0]);
	}

	/**
	 * 保存在服务器上的文件名
	 */
	@Override
	public String[] getFilesystemName(String key) {
		List<File> l = files.get(key);
		if (l == null) {
			return null;
		}
		String[] ns = new String[l.size()];
		for (int i = 0; i < ns.length; i++) {
			ns[i] = l.get(i).getName();
		}
		return ns;
	}

	@Override
	public String getParameter(String name) {
		List<String> l = params.get(name);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(params.keySet());
	}

	@Override
	public String[] getParameterValues(String name) {
		List<String> l = params.get(name);
		return l == null ? null : l.toArray(new String[0]);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List getErrors() {
		return errors;
	}
}
