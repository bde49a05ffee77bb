package zt.verip.web.it;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test harness: runs a copy of the exploded war target/verip in an embedded Jetty 9.4 with JSP on
 * a free loopback port. The test's application classes of package zt.verip.testapp are placed in
 * the copy's WEB-INF/classes and those of zt.verip.testlib in a jar under WEB-INF/lib, where an
 * application ships them, so the start scan finds them. Each named instance starts once per run.
 */
public class WebApp {

	/**
	 * Guarded by the synchronized static methods; keyed by the name given to start.
	 */
	private static final Map<String, WebApp> instances = new HashMap<>();

	public final Server server;
	public final Path root;
	public final String base;
	private final HttpClient client;

	public static synchronized WebApp start() throws Exception {
		return start("main");
	}

	public static synchronized WebApp start(String name) throws Exception {
		return start(name, null);
	}

	/** Prepare, when given, changes the copy of the war before the instance starts. */
	public static synchronized WebApp start(String name, Consumer<Path> prepare) throws Exception {
		WebApp w = instances.get(name);
		if (w == null) {
			w = new WebApp(name, prepare, true);
			instances.put(name, w);
		}
		return w;
	}

	/**
	 * Stops the named instance and starts it again on the same copy of the war, as a restart of
	 * the webapp: what it saved is read back.
	 */
	public static synchronized WebApp restart(String name) throws Exception {
		// Without an earlier instance the restart builds a fresh copy; otherwise it keeps the copy
		// and its saved files. Prepare is never applied on a restart.
		WebApp w = instances.remove(name);
		if (w != null)
			w.server.stop();
		w = new WebApp(name, null, w == null);
		instances.put(name, w);
		return w;
	}

	private WebApp(String name, Consumer<Path> prepare, boolean fresh) throws Exception {
		Path war = Path.of("target", "verip").toAbsolutePath();
		root = Path.of("target", "it-" + name).toAbsolutePath();
		if (fresh) {
			delete(root);
			copy(war, root);
			Path tc = Path.of("target", "test-classes").toAbsolutePath();
			// Copy and jar do nothing when the test build has no such package.
			copy(tc.resolve("zt/verip/testapp"), root.resolve("WEB-INF/classes/zt/verip/testapp"));
			jar(tc, "zt/verip/testlib", root.resolve("WEB-INF/lib/testlib.jar"));
		}
		if (prepare != null)
			prepare.accept(root);
		server = new Server();
		ServerConnector c = new ServerConnector(server);
		// Loopback only. Port 0 lets the system pick a free port; the real one is read after
		// start.
		c.setHost("127.0.0.1");
		c.setPort(0);
		server.addConnector(c);
		// Annotation scanning must run before jetty-web.xml is applied, so that annotated classes
		// and container initializers, JSP's among them, are set up.
		Configuration.ClassList cl = Configuration.ClassList.setServerDefault(server);
		cl.addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				"org.eclipse.jetty.annotations.AnnotationConfiguration");
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/");
		ctx.setWar(root.toString());
		// Only servlet-api and jsp-api jars on the container classpath are scanned.
		ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
				".*/[^/]*servlet-api-[^/]*\\.jar$|.*/[^/]*jsp-api-[^/]*\\.jar$");
		// The temp dir lies beside root, so delete(root) on a fresh start leaves it alone.
		File tmp = root.resolveSibling("it-" + name + "-tmp").toFile();
		tmp.mkdirs();
		ctx.setTempDirectory(tmp);
		server.setHandler(ctx);
		// Instances are only stopped by restart, so the JVM shutdown stops the rest.
		server.setStopAtShutdown(true);
		server.start();
		base = "http://127.0.0.1:" + c.getLocalPort();
		// One cookie store for WebApp.get and post: all such calls share one session.
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	/** A new client with its own cookies, that is, its own session. */
	public WebApp.Client client() {
		return new Client(HttpClient.newBuilder().cookieHandler(new CookieManager()).build());
	}

	/** A client of its own logged in as admin, with the password the first start wrote. */
	public Client admin() throws Exception {
		Client c = client();
		// The file comes from the first start in this copy. A restart keeps it, so the same
		// password still works.
		String pass = Files.readString(root.resolve("WEB-INF/verip/defaultuseradmin_password.txt")).trim();
		String r = c.post("/veripdefaultuser!loginx.oms", "userName", "admin", "passWord", pass).body();
		if (!r.contains("<c>200</c>"))
			throw new IllegalStateException("admin login refused: " + r);
		return c;
	}

	public HttpResponse<String> get(String path) throws Exception {
		return new Client(client).get(path);
	}

	public HttpResponse<String> post(String path, String... kv) throws Exception {
		return new Client(client).post(path, kv);
	}

	public class Client {
		public final HttpClient http;

		Client(HttpClient http) {
			this.http = http;
		}

		public HttpResponse<String> get(String path) throws Exception {
			return send(request(path).GET().build());
		}

		public HttpResponse<byte[]> getBytes(String path) throws Exception {
			return http.send(request(path).GET().build(), HttpResponse.BodyHandlers.ofByteArray());
		}

		/** Posts name/value pairs as a form. */
		public HttpResponse<String> post(String path, String... kv) throws Exception {
			return send(request(path)
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form(kv))).build());
		}

		public HttpResponse<String> send(HttpRequest r) throws Exception {
			return http.send(r, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		}
	}

	/**
	 * A request from a page of this webapp: it carries a same-host Referer, as a browser sends it,
	 * which the CSRF check of the views accepts.
	 */
	public HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create(base + path)).header("Referer", base + "/");
	}

	public static String form(String... kv) {
		StringBuilder sb = new StringBuilder();
		// A trailing name without a value is dropped.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(kv[i], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	static void copy(Path from, Path to) throws IOException {
		if (!Files.exists(from))
			return;
		try (Stream<Path> s = Files.walk(from)) {
			// Files.walk gives a directory before its contents, so the target directory exists
			// before its files are copied.
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(t);
				else
					Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void jar(Path classes, String pkg, Path jar) throws IOException {
		Path dir = classes.resolve(pkg);
		if (!Files.exists(dir))
			return;
		Files.createDirectories(jar.getParent());
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()));
				Stream<Path> s = Files.walk(dir)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				if (Files.isDirectory(p))
					continue;
				// Jar entry names need '/' separators, also where the file system uses '\'.
				out.putNextEntry(new JarEntry(classes.relativize(p).toString().replace('\\', '/')));
				out.write(Files.readAllBytes(p));
				out.closeEntry();
			}
		}
	}

	static void delete(Path p) throws IOException {
		if (!Files.exists(p))
			return;
		try (Stream<Path> s = Files.walk(p)) {
			// Reverse order puts every path after its children, so a directory is already empty
			// when it is deleted. Failed deletes are ignored.
			s.sorted((a, b) -> b.compareTo(a)).forEach(x -> x.toFile().delete());
		}
	}
}
