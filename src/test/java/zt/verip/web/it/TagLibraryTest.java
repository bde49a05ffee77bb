/*
 * Starts the "tags" application once: it writes CHECK as tagcheck.jsp and appends site.title to
 * the global settings. examplePageRendersEveryTag loads the example page and reads sections by
 * their id through between(). The other tests drive CHECK through check(), where parameter w picks
 * a compare tag, a pager or a beanWrite formatter. They read only the text between the first [ and
 * the last ].
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tag library on its example page, the formatters, CompareTag's rules, the pager, ValidateRequestParameter. */
public class TagLibraryTest {

	/**
	 * Shared by every test and set once in start().
	 */
	static WebApp app;

	/** A page of the test beside the example page: one compare, one pager, one formatter at a time. */
	static final String CHECK = "<%@ page contentType=\"text/html; charset=UTF-8\"%><%@ taglib uri=\"http://zt.verip/tags\" prefix=\"v\"%>"
			+ "<%@ page import=\"zt.verip.commons.core.DataList\"%><% String w = request.getParameter(\"w\"); if (\"cmp\".equals(w)) { %>"
			+ "[<v:compare left='<%= request.getParameter(\"l\") %>' right='<%= request.getParameter(\"r\") %>' type='<%= request.getParameter(\"t\") %>' method='<%= request.getParameter(\"m\") %>'>Y</v:compare>]"
			+ "<% } else if (\"pager\".equals(w)) { DataList<Object> d = new DataList<Object>(); d.setTotalRecord(Long.parseLong(request.getParameter(\"total\")));"
			+ " d.setPage(Long.parseLong(request.getParameter(\"p\"))); d.setPageSize(Long.parseLong(request.getParameter(\"size\"))); pageContext.setAttribute(\"d\", d); %>"
			+ "[<v:splitPage var=\"d\" url=\"x?p=\"/>]<% } else { pageContext.setAttribute(\"v\", request.getParameter(\"v\")); %>"
			+ "[<v:beanWrite link=\"v\" format='<%= request.getParameter(\"f\") %>'/>]<% } %>";

	@BeforeClass
	public static void start() throws Exception {
		// The setting is appended in ISO-8859-1, and the file and its folders are created if
		// missing; the example page's fmt-sd section reads it back as My Site.
		app = WebApp.start("tags", root -> {
			try {
				Files.writeString(root.resolve("WEB-INF/views/app/admin/standard/tagcheck.jsp"), CHECK);
				Path s = root.resolve("WEB-INF/verip/configs/global-settings.properties");
				Files.createDirectories(s.getParent());
				Files.writeString(s, "site.title=My Site\n", StandardCharsets.ISO_8859_1, java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Finds the element carrying the id and returns the text after its next > up to the first </
	 * that follows. Text therefore stops at the first closing tag, and callers strip any tags left
	 * inside, as the counter check does.
	 */
	static String between(String s, String id) {
		int i = s.indexOf("id=\"" + id + "\"");
		// A missing id fails with the whole page in the message.
		assertTrue(id + " missing in " + s, i >= 0);
		return s.substring(s.indexOf('>', i) + 1, s.indexOf("</", i));
	}

	/**
	 * Encodes the pairs through WebApp.form, requests tagcheck, and returns what lies between the
	 * first [ and the last ]. The result is an empty string when the tag printed nothing.
	 */
	static String check(String... kv) throws Exception {
		String b = app.get("/jsp.oms?page=tagcheck&" + WebApp.form(kv)).body();
		return b.substring(b.indexOf('[') + 1, b.lastIndexOf(']'));
	}

	@Test
	public void examplePageRendersEveryTag() throws Exception {
		// Sends the cookie who=Bob and n=12, which the helpers section and the webpart line print
		// back.
		HttpResponse<String> r = app.client().send(app.request("/jsp.oms?page=tagsample&n=12").header("Cookie", "who=Bob").GET().build());
		assertEquals(200, r.statusCode());
		String b = r.body();
		assertTrue(b, b.contains("<h1>The VERIP tag library"));
		// Plain beanWrite escapes HTML; the next line shows the unescaped form.
		assertEquals("name: Ann &lt;b&gt;", between(b, "bw-plain"));
		assertTrue(b.contains("html: Ann <b>"));
		assertEquals("amount: 1,234.57", between(b, "bw-num"));
		assertEquals("born: 1990-01-31", between(b, "bw-date"));
		assertEquals("code: 007", between(b, "bw-zero"));
		assertEquals("missing: (none)", between(b, "bw-def"));
		assertEquals("literal: Hi 42", between(b, "bw-lit"));
		assertEquals("sec: 1days1hours1mins1secs", between(b, "fmt-sec"));
		assertEquals("fbytes: 1.50KB", between(b, "fmt-bytes"));
		assertEquals("ip: 192.168.1.*", between(b, "fmt-ip"));
		assertEquals("jsfunc: it\\&apos;s \\&quot;quoted\\&quot; in C:\\\\", between(b, "fmt-js"));
		assertEquals("pk: '5', 'a\\'b'", between(b, "fmt-pk"));
		assertEquals("pkjson: {'id':'5', 'code':'a\\'b'}", between(b, "fmt-pkjson"));
		assertEquals("SD: My Site", between(b, "fmt-sd"));
		assertEquals("property: 42", between(b, "po"));
		assertEquals("system config: 0", between(b, "sc"));
		assertEquals("counter: 10,11,12", between(b, "ctr").replaceAll("<[^>]*>", ""));
		// The pager on the example page marks current page 2 in red and links the last page as
		// p=5.
		assertTrue(b, b.contains("class=\"curp\"><font style=\"color:#ff0000\">2</font>") && b.contains("p=5\" class=\"lastp\">"));
		assertEquals("age&gt;40 in start", between(b, "cmp"));
		assertEquals("seven", between(b, "sw"));
		assertTrue(b.contains("<li>1. one</li><li>2. two</li><li>3. three</li>"));
		assertEquals("[a[-a1]][b]", between(b, "treeout"));
		assertEquals("(a:0(a1:1))", between(b, "treenode"));
		assertTrue(b.contains("<i>top</i>[<i>child</i>[<i>leaf</i>]]"));
		assertEquals("top &gt;&gt; child &gt;&gt; leaf", between(b, "guide"));
		assertEquals("{a{a1}}{b}", between(b, "webtree"));
		assertEquals("Hello, World", between(b, "sv"));
		assertTrue(b.contains("<em>defined Hello, World</em>"));
		assertEquals("cba", between(b, "inv"));
		assertEquals("released: gone", between(b, "rr"));
		// Whitespace is collapsed first, so line breaks between the numbers don't matter.
		assertTrue(b, b.replaceAll("\\s+", " ").contains("5.0 6.0 42.0 0.25 1024.0"));
		assertTrue(b, b.contains("<tr><td><input type=\"checkbox\" value=\"2\"/></td><td>two</td><td>r2</td></tr>"));
		assertTrue(b.contains("<th width=\"120\">Name</th>") && b.contains("onclick=\"del()\">Delete</button>"));
		assertTrue(b.contains("webpart hello for n=12"));
		assertTrue(b.contains("<div class=\"box\"><b>Box</b>: age 42</div>"));
		assertEquals("!Hello, Ann", between(b, "tag"));
		assertEquals("cookie who: Bob / Bob; param n: 12; cut: abcde...", between(b, "helpers"));
		assertTrue(b.contains("MsgFormat: no.such.key") && b.contains("query without n: page=tagsample, age=42"));
	}

	@Test
	public void validateRequestParameterRefusesTheRestOfThePage() throws Exception {
		// n=12a fails the page's number check. The response is a 302 to the default page carrying
		// the parameter name and code 1, it leaks no WEB-INF path, and the rest of the page
		// (Output) is not rendered.
		java.net.http.HttpResponse<String> r = app.get("/jsp.oms?page=tagsample&n=12a");
		assertEquals(302, r.statusCode());
		assertTrue(r.headers().firstValue("Location").orElse("").endsWith("/jsp.oms?page=default&__name=n&__code=1"));
		assertFalse(r.headers().firstValue("Location").orElse("").contains("WEB-INF"));
		assertFalse(r.body(), r.body().contains("Output"));
		assertTrue(app.get("/jsp.oms?page=tagsample").body().contains("Output"));
	}

	@Test
	public void compareRules() throws Exception {
		// numbers compare as numbers, strings only with = and !=
		assertEquals("Y", check("w", "cmp", "l", "#10", "r", "#9", "t", "n", "m", ">"));
		// The same numbers compared as type s with <> give nothing.
		assertEquals("", check("w", "cmp", "l", "#10", "r", "#9", "t", "s", "m", "<>"));
		// Under type n, 0.3 and 0.30000000001 count as equal.
		assertEquals("Y", check("w", "cmp", "l", "#0.3", "r", "#0.30000000001", "t", "n", "m", "="));
		// set membership is exact, with no trimming
		assertEquals("", check("w", "cmp", "l", "#b", "r", "#a, b", "t", "in", "m", "="));
		// After splitting, " b" differs from "b", so notin holds.
		assertEquals("Y", check("w", "cmp", "l", "#b", "r", "#a, b", "t", "notin", "m", "="));
		// bit 2 of 5 is set; bounds of bet are inclusive
		assertEquals("Y", check("w", "cmp", "l", "#5", "r", "#2", "t", "b", "m", "="));
		// 5 lies in 1..5, so the upper bound counts.
		assertEquals("Y", check("w", "cmp", "l", "#5", "r", "#1,5", "t", "bet", "m", "="));
		// an empty date never compares; a login check for a visitor
		assertEquals("", check("w", "cmp", "l", "#", "r", "#curdate", "t", "d", "m", "!="));
		// The check page is fetched by the anonymous client, so login with != holds.
		assertEquals("Y", check("w", "cmp", "l", "#x", "r", "#x", "t", "login", "m", "!="));
		// eq ignores case: Abc equals aBC.
		assertEquals("Y", check("w", "cmp", "l", "#Abc", "r", "#aBC", "t", "eq", "m", "="));
	}

	@Test
	public void pagerOutput() throws Exception {
		// 25 records at size 10 make 3 pages. Page 1 has no previous link, its next link is p=2
		// and its last link is p=3.
		String first = check("w", "pager", "total", "25", "p", "1", "size", "10");
		assertFalse(first, first.contains("prep"));
		assertTrue(first, first.contains("x?p=3\" class=\"lastp\">") && first.contains("x?p=2\" class=\"nextp\">"));
		assertTrue(first, first.startsWith("<span class=\"commonp\">") && first.contains("class=\"firstp\">\u9996\u9875</a>"));
		// On the last page the next link is gone and the previous link points to p=2.
		String last = check("w", "pager", "total", "25", "p", "3", "size", "10");
		assertFalse(last, last.contains("nextp"));
		assertTrue(last.contains("x?p=2\" class=\"prep\">"));
		// A total of zero or a page size of zero prints nothing.
		assertEquals("", check("w", "pager", "total", "0", "p", "1", "size", "10"));
		assertEquals("", check("w", "pager", "total", "5", "p", "1", "size", "0"));
	}

	@Test
	public void formatters() throws Exception {
		// 7205.9 seconds is cut to 7205 = 2 * 3600 + 5; a zero minutes part is still shown.
		assertEquals("2hours0mins5secs", check("f", "FMT:sec", "v", "7205.9"));
		// A value that is not a number formats as empty.
		assertEquals("", check("f", "FMT:sec", "v", "soon"));
		// 1048576 = 1024 * 1024 prints as 1.00MB with two decimals.
		assertEquals("1.00MB", check("f", "FMT:fbytes", "v", "1048576"));
		// A value that is not an address passes through unchanged.
		assertEquals("localhost", check("f", "FMT:ip", "v", "localhost"));
		// An unknown formatter prints a marker with its name and the value.
		assertEquals("ERROR/Formatter/nosuch/V:1", check("f", "FMT:nosuch", "v", "1"));
		// An unknown SD setting prints nothing.
		assertEquals("", check("f", "FMT:SD:no.such.setting", "v", "1"));
	}

	@Test
	public void siteAndPlugins() throws Exception {
		// Saving this XML answers with the site, its home set to news.oms?curview=main, and writes
		// news.xml under omssites/configed.
		String xml = "<site context=\"news\" sufix=\"oms\" name=\"News\"><keywords>k</keywords><description>d</description></site>";
		String r = app.get("/tagsite!save.oms?xml=" + URLEncoder.encode(xml, StandardCharsets.UTF_8)).body();
		assertTrue(r, r.contains("name=\"News\"") && r.contains("home=\"news.oms?curview=main\""));
		assertTrue(r, r.contains("<omssites") && r.contains("context=\"news\"") && r.contains("<keywords>k</keywords>"));
		assertTrue(Files.exists(app.root.resolve("WEB-INF/omssites/configed/news.xml")));
		// Plugins are kept per category: c2 never lists p1, which was added under c1.
		r = app.get("/tagsite!plugins.oms?cat=c1&add=p1,p2").body();
		assertTrue(r, r.contains("<p id=\"p1\">plugin p1</p><p id=\"p2\">plugin p2</p>"));
		assertFalse(app.get("/tagsite!plugins.oms?cat=c2&add=p3").body().contains("p1"));
	}
}
