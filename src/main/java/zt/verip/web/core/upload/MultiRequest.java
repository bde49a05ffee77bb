/*
 * Declares a parsed multipart request. One of the parse methods is called first, with the servlet
 * request, the character encoding and optionally a wrapper. Uploaded files and ordinary form
 * fields are then looked up by field name.
 */
package zt.verip.web.core.upload;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public interface MultiRequest {
	public void parse(HttpServletRequest request, String encoding) throws IOException;

	public void parse(HttpServletRequest request, String encoding, HttpServletRequestWrapper wrapper) throws IOException;

	public Enumeration<String> getFileParameterNames();

	public String[] getContentType(String name);

	public File[] getFiles(String name);

	public File getFile(String name);

	public String[] getFileNames(String key);

	public String[] getFilesystemName(String key);

	public String getParameter(String name);

	public Enumeration<String> getParameterNames();

	public String[] getParameterValues(String name);

	/**
	 * Returns a raw List, so the element type is not fixed by this interface.
	 */
	public List getErrors();

}
