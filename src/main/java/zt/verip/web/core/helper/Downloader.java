/*
 * Static helpers that send a file from disk as the servlet response body. A caller first sets the
 * content type and a Content-Disposition header with setDownloadFilename (save as attachment) or
 * setOpenFilename (show inline), then calls download, because headers have to be set before body
 * bytes commit the response. The String overload of download only wraps the path in a File.
 */
package zt.verip.web.core.helper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件下载
 */
public final class Downloader {

	public static void download(String path, HttpServletRequest request,  HttpServletResponse response) throws Exception {
		download(new File(path), request, response);
	}
	
	public static void setDownloadFilename(String name, HttpServletResponse response){
		response.setContentType("application/x-download; charset=utf-8");
		try {
			// URLEncoder form-encodes the name, so non-ASCII characters become %XX UTF-8 bytes and
			// spaces become '+'. The catch only runs if UTF-8 is unsupported, which the Java
			// platform rules out.
			response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(name, "utf-8")+ "");
		} catch (UnsupportedEncodingException e1) {
			response.addHeader("Content-Disposition", "attachment;filename="+name+"");
		}
	}
	
	/**
	 * Sets the same header as setDownloadFilename but with the inline disposition, so a browser
	 * may display the file instead of saving it.
	 */
	public static void setOpenFilename(String name, HttpServletResponse response){
		response.setContentType("application/octet-stream; charset=utf-8");
		try {
			response.addHeader("Content-Disposition", "inline;filename=" + URLEncoder.encode(name, "utf-8")+ "");
		} catch (UnsupportedEncodingException e1) {
			response.addHeader("Content-Disposition", "inline;filename="+name+"");
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param file
	 *            文件对象
	 * @param request
	 *            辅助作用
	 * @param response
	 *            输出对象
	 * @throws Exception
	 */
	public static void download(File file, HttpServletRequest request, HttpServletResponse response) throws Exception {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			byte[] buf = new byte[8192];
			int len = 0;
			// The length is set before the first write so that it goes out with the headers.
			response.setContentLength((int) file.length());
			OutputStream out = response.getOutputStream();
			// read returns -1 at end of file, which ends the loop. Each chunk of up to 8192 bytes
			// is flushed as soon as it is written.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				out.flush();
			} 
		} finally {
			// Only the file stream is closed here, and the finally block does this even when a
			// read or write throws.
			if (in != null)
				in.close();
		}
	}

}
