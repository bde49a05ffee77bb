package zt.verip.web.tags;

import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspWriter;

/**
 * 包含页面时使用的响应包装：被包含页面输出的内容写到当前页面的JspWriter中，
 * 出现在包含点，而不是已缓冲内容之前
 */
public class ServletResponseWrapperForWebPartInclude extends HttpServletResponseWrapper {

	private PrintWriter writer;

	private JspWriter out;

	public ServletResponseWrapperForWebPartInclude(ServletResponse response, JspWriter out) {
		// The response must be an HttpServletResponse, or the cast throws ClassCastException.
		super((HttpServletResponse) response);
		this.out = out;
		// Created once, so every getWriter call shares this writer and its buffering into out.
		this.writer = new PrintWriter(out);
	}

	public PrintWriter getWriter() {
		return writer;
	}

	/**
	 * Only character output can go to a JspWriter; callers that try the stream first (e.g. static
	 * resources) fall back to getWriter on this exception.
	 */
	public ServletOutputStream getOutputStream() {
		throw new IllegalStateException();
	}

	/**
	 * Clears only the JspWriter's buffer, not the wrapped response; failures, such as after a
	 * flush, are ignored.
	 */
	public void resetBuffer() {
		try {
			out.clearBuffer();
		} catch (Exception ex) {
		}
	}
}
