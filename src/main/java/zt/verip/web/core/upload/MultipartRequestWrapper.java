/*
 * Wraps a multipart request so that form fields read like ordinary parameters and uploaded files
 * can be fetched. The constructor runs MultiRequest.parse with this wrapper, and the parser reads
 * getSaveDir back from it. Each parameter getter checks the parsed form first and falls back to
 * the wrapped request. The file-array getters return empty arrays instead of null.
 */
package zt.verip.web.core.upload;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.servlet.OMSServletWrapper;

/**
 * multipart/form-data请求的包装:构造时由MultiRequest解析请求,文件保存在saveDir中.
 * 参数先取表单中的值,没有时再取原请求(如查询串)中的值.
 */
public class MultipartRequestWrapper extends OMSServletWrapper {

	private MultiRequest multi;

	private String saveDir;

	/**
	 * multi为null或解析失败时,只能取到原请求的参数,没有文件
	 */
	public MultipartRequestWrapper(HttpServletRequest request, MultiRequest multi, String saveDir) {
		super(request);
		// Must be set before parse runs, since the parser reads it through getSaveDir on this
		// wrapper.
		this.saveDir = saveDir;
		if (multi != null) {
			try {
				String enc = request.getCharacterEncoding();
				if (enc == null || "".equals(enc)) {
					enc = "utf-8";
				}
				multi.parse(request, enc, this);
				// multi is kept only after parse returns normally, so a failed parse leaves the
				// wrapper with no form values and no files.
				this.multi = multi;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getSaveDir() {
		return saveDir;
	}

	@Override
	public String getParameter(String name) {
		if (multi != null) {
			String v = multi.getParameter(name);
			if (v != null) {
				return v;
			}
		}
		return super.getParameter(name);
	}

	@Override
	public String[] getParameterValues(String name) {
		if (multi != null) {
			String[] v = multi.getParameterValues(name);
			if (v != null) {
				return v;
			}
		}
		return super.getParameterValues(name);
	}

	@Override
	public Enumeration<String> getParameterNames() {
		// A LinkedHashSet lists form names first and counts a name sent both in the form and in
		// the query string only once.
		Set<String> names = new LinkedHashSet<String>();
		if (multi != null) {
			Enumeration<String> en = multi.getParameterNames();
			while (en != null && en.hasMoreElements()) {
				names.add(en.nextElement());
			}
		}
		Enumeration<String> en = super.getParameterNames();
		while (en != null && en.hasMoreElements()) {
			names.add(en.nextElement());
		}
		return Collections.enumeration(names);
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		// Built anew on each call from the merged names and values, so form values win here too;
		// the returned map cannot be changed.
		Map<String, String[]> map = new HashMap<String, String[]>();
		Enumeration<String> en = getParameterNames();
		while (en.hasMoreElements()) {
			String n = en.nextElement();
			map.put(n, getParameterValues(n));
		}
		return Collections.unmodifiableMap(map);
	}

	public File getFile(String name) {
		return multi == null ? null : multi.getFile(name);
	}

	public File[] getFiles(String name) {
		File[] fs = multi == null ? null : multi.getFiles(name);
		return fs == null ? new File[0] : fs;
	}

	/**
	 * 客户端的原始文件名,与getFiles一一对应
	 */
	public String[] getFileNames(String name) {
		String[] fs = multi == null ? null : multi.getFileNames(name);
		return fs == null ? new String[0] : fs;
	}

	/**
	 * 文件的内容类型,与getFiles一一对应
	 */
	public String[] getContentTypes(String name) {
		String[] fs = multi == null ? null : multi.getContentType(name);
		return fs == null ? new String[0] : fs;
	}
}
