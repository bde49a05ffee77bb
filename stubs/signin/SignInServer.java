/*
 * Stand-in for the separate user sign-in service that WEB-INF/verip/connectors/defaultuser.conf
 * names (DefaultUserSupport posts userid and userpwd to it); written for this project from that
 * caller, it is not the original service.
 *
 * Run: java stubs/signin/SignInServer.java PORT USERSFILE   (PORT 0 = any free port)
 * It listens on 127.0.0.1 only and prints "port=N" once it is up. USERSFILE has one user a line:
 *   userName=password;roles;trueName
 * A known user with the right password gets <user userName=".." passWord="md5(userName+password)"
 * roles=".." trueName=".." status="1"/>, anything else <error/>.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SignInServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Path users = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> answer(ex, users));
		server.start();
		System.out.println("port=" + server.getAddress().getPort());
		System.out.flush();
	}

	static void answer(HttpExchange ex, Path users) throws IOException {
		String q = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (ex.getRequestURI().getRawQuery() != null)
			q = q + "&" + ex.getRequestURI().getRawQuery();
		Map<String, String> form = new HashMap<>();
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		String uid = form.get("userid"), pwd = form.get("userpwd");
		String reply = "<error/>";
		for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
			int i = line.indexOf('=');
			if (i <= 0 || uid == null || pwd == null || !line.substring(0, i).trim().equals(uid))
				continue;
			String[] f = (line.substring(i + 1) + ";;").split(";", -1);
			if (f[0].equals(pwd))
				reply = "<user userName=\"" + esc(uid) + "\" passWord=\"" + md5(uid + pwd) + "\" roles=\""
						+ esc(f[1]) + "\" trueName=\"" + esc(f[2]) + "\" status=\"1\"/>";
			break;
		}
		byte[] b = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
