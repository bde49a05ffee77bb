package zt.verip.web.it;

import java.io.ByteArrayOutputStream;
import java.net.http.HttpRequest;
import java.nio.charset.StandardCharsets;

/** Multipart form bodies, as a browser posts a form with file fields. */
class UploadForms {
	/**
	 * Must not occur inside any part's content, or the server would split the body there.
	 */
	static final String BOUNDARY = "----uploadformboundary7MA4YWxk";

	/** Parts as triples: field name, file name (null for a plain field), content. */
	static byte[] body(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Triples only: a trailing one or two leftover items are ignored.
		for (int i = 0; i + 2 < parts.length; i += 3) {
			// A file name makes the part a file upload typed application/octet-stream; null makes
			// it a plain form field.
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + parts[i] + "\""
					+ (parts[i + 1] == null ? "" : "; filename=\"" + parts[i + 1] + "\"\r\nContent-Type: application/octet-stream")
					+ "\r\n\r\n";
			out.writeBytes(head.getBytes(StandardCharsets.UTF_8));
			Object v = parts[i + 2];
			// byte[] goes out as is; anything else is sent as its String.valueOf text in UTF-8, so
			// a null content is sent as "null".
			out.writeBytes(v instanceof byte[] ? (byte[]) v : String.valueOf(v).getBytes(StandardCharsets.UTF_8));
			out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing delimiter carries the trailing "--" after the last part.
		out.writeBytes(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	static HttpRequest post(WebApp app, String path, Object... parts) {
		return app.request(path).header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body(parts))).build();
	}

	/** The text between the first "class=\"cls\">" and the next '<' after it, or null. */
	static String first(String html, String cls) {
		int i = html.indexOf("class=\"" + cls + "\">");
		if (i < 0)
			return null;
		// If no '<' follows, substring throws instead of returning null.
		i = html.indexOf('>', i) + 1;
		return html.substring(i, html.indexOf('<', i));
	}
}
