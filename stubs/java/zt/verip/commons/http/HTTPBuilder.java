// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection, set up step by step:
 * {@code HTTPBuilder.get(url).addUrlPostDatas(map).setConnectTimeout(5000).setTimeout(10000).getContent()}.
 * With post data the request is a POST of the data form-url-encoded in UTF-8, without it a GET.
 * I/O errors and replies with a status other than 2xx come out as UncheckedIOException.
 */
public class HTTPBuilder {
	static final int DEFAULT_TIMEOUT = 30000;

	private final String url;
	private final Map<String, String> postDatas = new LinkedHashMap<String, String>();
	private int connectTimeout = DEFAULT_TIMEOUT;
	private int timeout = DEFAULT_TIMEOUT;

	private HTTPBuilder(String url) {
		this.url = url;
	}

	public static HTTPBuilder get(String url) {
		return new HTTPBuilder(url);
	}

	/**
	 * Adds the entries as form fields of the request body; null maps and null values are skipped.
	 */
	public HTTPBuilder addUrlPostDatas(Map<?, ?> datas) {
		if (datas != null) {
			for (Map.Entry<?, ?> e : datas.entrySet()) {
				if (e.getKey() != null && e.getValue() != null)
					postDatas.put(e.getKey().toString(), e.getValue().toString());
			}
		}
		return this;
	}

	/** Connect timeout in milliseconds. */
	public HTTPBuilder setConnectTimeout(int ms) {
		this.connectTimeout = ms;
		return this;
	}

	/** Read timeout in milliseconds. */
	public HTTPBuilder setTimeout(int ms) {
		this.timeout = ms;
		return this;
	}

	/**
	 * Sends the request and returns the reply body, decoded in the charset of its Content-Type
	 * (UTF-8 when none is given).
	 */
	public String getContent() {
		HttpURLConnection con = open();
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (InputStream in = con.getInputStream()) {
				in.transferTo(bo);
			}
			return new String(bo.toByteArray(), charsetOf(con.getContentType()));
		} catch (IOException ex) {
			throw new UncheckedIOException(url + ": " + ex.getMessage(), ex);
		} finally {
			con.disconnect();
		}
	}

	/**
	 * Sends the request and copies the reply body to out; returns the number of bytes copied.
	 */
	long writeTo(OutputStream out) {
		HttpURLConnection con = open();
		try (InputStream in = con.getInputStream()) {
			long n = in.transferTo(out);
			out.flush();
			return n;
		} catch (IOException ex) {
			throw new UncheckedIOException(url + ": " + ex.getMessage(), ex);
		} finally {
			con.disconnect();
		}
	}

	private HttpURLConnection open() {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(connectTimeout);
			con.setReadTimeout(timeout);
			con.setInstanceFollowRedirects(true);
			if (!postDatas.isEmpty()) {
				byte[] body = encode(postDatas).getBytes(StandardCharsets.UTF_8);
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				con.setFixedLengthStreamingMode(body.length);
				try (OutputStream os = con.getOutputStream()) {
					os.write(body);
				}
			}
			int code = con.getResponseCode();
			if (code < 200 || code >= 300) {
				con.disconnect();
				throw new IOException("HTTP status " + code);
			}
			return con;
		} catch (IOException ex) {
			throw new UncheckedIOException(url + ": " + ex.getMessage(), ex);
		}
	}

	static String encode(Map<String, String> datas) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : datas.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	static Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(part.substring(8).trim().replace("\"", ""));
					} catch (Exception ex) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}
}
