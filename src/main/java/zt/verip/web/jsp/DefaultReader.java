/*
 * Reads parameters and the query string. For GET, each value is re-decoded by taking its
 * ISO-8859-1 bytes and decoding them with the given charset. POST and other methods get the value
 * exactly as the container returned it.
 */
package zt.verip.web.jsp;

import javax.servlet.http.HttpServletRequest;

/**
 * 编码器
 */
public class DefaultReader implements IReader {

	@Override
	public String read(String name, HttpServletRequest request, String encode) {
		if ("post".equalsIgnoreCase(request.getMethod())) {
			return request.getParameter(name);
		}
		if ("get".equalsIgnoreCase(request.getMethod())) {
			// A missing parameter or unknown charset throws here. The exception is swallowed, and
			// the plain getParameter value below is returned, which is null for a missing name.
			try {
				return new String(request.getParameter(name).getBytes(
						"ISO-8859-1"), encode);
			} catch (Exception ex) {

			}
		}
		return request.getParameter(name);
	}

	@Override
	public String[] readArray(String name, HttpServletRequest request,
			String encode) {
		String[] vs = request.getParameterValues(name);
		if (vs == null || vs.length == 0) {
			return new String[0];
		} else {
			String[] re = new String[vs.length];
			for (int i = 0; i < vs.length; i++) {
				try {
					if ("get".equalsIgnoreCase(request.getMethod())) {
						re[i] = new String(vs[i].getBytes("ISO-8859-1"), encode);
					} else {
						re[i] = vs[i];
					}
				} catch (Exception ex) {
					// A failed conversion leaves null in that slot, so the result always has the
					// same length as the parameter values.
					re[i] = null;
				}
			}
			return re;
		}
	}

	@Override
	public String readQ(HttpServletRequest request,
			String encode) {
		if ("post".equalsIgnoreCase(request.getMethod())) {
			return request.getQueryString();
		}
		if ("get".equalsIgnoreCase(request.getMethod())) {
			try {
				return new String(request.getQueryString().getBytes(
						"ISO-8859-1"), encode);
			} catch (Exception ex) {

			}
		}
		return request.getQueryString();
	}

}
