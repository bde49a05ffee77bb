/*
 * Turns each Commons FileUpload progress callback into a one-element XML status string, keyed by
 * an upload id. The id comes from the progress_upload_id parameter, looked up in the wrapper, then
 * the raw request, then the parsed multipart fields. If none of these has it, a newly generated id
 * is used. Each update writes the status to the shared UploadProgressManager map and to the
 * session under zt_upload_status_ plus the id.
 */
package zt.verip.web.core.upload;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import zt.verip.commons.util.Num;
import zt.verip.web.core.Sys;

/**
 * 上传进度回调实现类
 */
public class UploadProgress implements ProgressListener {
	ServletFileUpload upload;
	HttpServletRequest request;
	MultiRequest multi;
	HttpServletRequestWrapper wrapper;
	String id;

	public UploadProgress(ServletFileUpload upload, HttpServletRequest request, MultiRequest multi) {
		this.upload = upload;
		this.request = request;
		this.multi = multi;
		if (id == null) {
			id = request.getParameter("progress_upload_id");
		}

		if (id == null) {
			id = multi.getParameter("progress_upload_id");
		}

		if (id == null) {
			id = Sys.genId();
		}

	}

	public UploadProgress(ServletFileUpload upload, HttpServletRequest request,
			MultiRequest multi, HttpServletRequestWrapper wrapper) {
		this.upload = upload;
		this.request = request;
		this.multi = multi;
		this.wrapper = wrapper;
		if (wrapper != null) {
			id = wrapper.getParameter("progress_upload_id");
		}

		if (id == null) {
			id = request.getParameter("progress_upload_id");
		}

		if (id == null) {
			id = multi.getParameter("progress_upload_id");
		}

		if (id == null) {
			id = Sys.genId();
		}

	}

	@Override
	public void update(long reads, long total, int items) {
		try {
			String r = "0";
			// Only a positive total is divided by. For example, reads 524288 of total 2097152
			// gives 25 before formatting, while a zero or negative total leaves a at 0.
			if (total > 0) {
				r = Num.format((double) reads / (double) total * 100.0d) + "";
			}
			String s = "<st r=\"" + reads + "\" "
					+ "rm=\"" + Num.format(reads / 1024.0 / 1024.0) + "\" "
					+ "tm=\"" + Num.format(total / 1024.0 / 1024.0) + "\" "
					+ "t=\"" + total + "\" " + "i=\"" + items + "\" " + "a=\""
					+ r + "\"" + "/>";
			if (id != null) {
				String key = "zt_upload_status_" + id;
				// Once every byte is read, the entry is dropped from the shared map. The session
				// attribute is still overwritten below, so the final status stays readable there.
				if (total == reads) {
					UploadProgressManager.getInstance().remove(key);
				} else {
					UploadProgressManager.getInstance().put(key, s);
				}
				request.getSession().setAttribute(key, s);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
