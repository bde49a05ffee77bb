/*
 * Builds an HTML catalogue of the JSP files under a directory tree, with one table row per file
 * showing its folder, its name and the text of its first JSP comment block. Two walks share the
 * same row logic. doWithStack appends rows to the static list for save to write out afterwards,
 * while genToString returns them directly for genToStringTable to wrap in a page. The list is
 * never cleared, so repeated walks keep adding rows.
 */
package zt.verip.web.web.jsp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

public class GenJSPDocs {

	/**
	 * Rows gathered by doWithStack and written out by save, in walk order.
	 */
	private static ArrayList list = new ArrayList();

	/**
	 * 读取文件内容，失败时返回空串
	 */
	public static String getContent(File file) {
		try {
			return IO.readHTML(file, "utf-8");
		} catch (Throwable tx) {
			return "";
		}
	}

	/**
	 * 获取jsp注释
	 */
	public static String getComment(String jsp) {
		// Only the first <%-- ... --%> block is used. Without one, or when the closing marker is
		// missing, the result is &nbsp; so the table cell is not empty.
		int pos = jsp.indexOf("<%--");
		if (pos >= 0) {
			int j = jsp.indexOf("--%>", pos);
			if (j > pos) {
				try {
					// Skips the four marker characters and trims, so "<%-- @author a\n@date b
					// --%>" ends up as "作者: a<br/>日期： b" after the steps below.
					jsp = jsp.substring((pos + 4), j).trim();
					jsp = jsp.replaceAll("@author", "作者:").replaceAll("@Author", "作者:");
					jsp = jsp.replaceAll("@description", "描述：").replaceAll("@Description", "描述：");
					jsp = jsp.replaceAll("@copyright", "版权：").replaceAll("@Copyright", "版权：");
					jsp = jsp.replaceAll("@date", "日期：").replaceAll("@Date", "日期：");
					jsp = jsp.replaceAll("@design", "设计：").replaceAll("@Design", "设计：");
					jsp = jsp.replaceAll("@implements", "实现：").replaceAll("@Implements", "实现：");
					jsp = jsp.replaceAll("@Action", "动作：").replaceAll("\\r", "");
					// Escaping runs before newlines and tabs become <br/>, so the inserted tags
					// are not passed through it.
					jsp = XML.es(jsp);
					jsp = jsp.replaceAll("\\n", "<br/>");
					jsp = jsp.replaceAll("\\t", "<br/>");
					return jsp;
				} catch (Exception e) {
					return "&nbsp;";
				}
			}
		}
		return "&nbsp;";
	}

	/**
	 * 格式化输出一行文件信息
	 */
	public static String format(String comment, String fileName, String path) {
		// Values go in unescaped; path already carries font markup from the callers.
		return "<tr><td>" + path + "</td><td><b>" + fileName + "</b></td><td>" + comment + "</td></tr>\r\n";
	}

	public static String pathsub(String path) {
		String p = Sys.get("app.path");
		// Removes as many leading characters as app.path has, without comparing the text. If the
		// setting is absent, the path is returned whole.
		if (p != null && path.length() >= p.length()) {
			return path.substring(p.length());
		}
		return path;
	}

	protected static void doWithStack(File file) {
		// listFiles returns null for a non-directory or on an I/O error, hence the null checks.
		File[] fs = file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".jsp");
			}
		});
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				String pn = fs[i].getAbsolutePath();
				String nn = fs[i].getName();
				// The name is searched from the end, so everything before it is the directory
				// part, which is shortened and shown in blue.
				int pos = pn.lastIndexOf(nn);
				if (pos > 0) {
					pn = "<font color=\"blue\">" + pathsub(pn.substring(0, pos)) + "</font>" + pn.substring(pos);
				}
				list.add(format(getComment(getContent(fs[i])), nn, pn));
			}
		}
		// Subdirectories are visited after this directory's own files, and any named newGrid, in
		// any letter case, is skipped.
		fs = file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory() && (!"newGrid".equalsIgnoreCase(pathname.getName()));
			}
		});
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				doWithStack(fs[i]);
			}
		}
	}

	/**
	 * Same walk as doWithStack, but the rows are concatenated into the returned string instead of
	 * the shared list.
	 */
	private static String genToString(File file) {
		String s = "";
		File[] fs = file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".jsp");
			}
		});
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				String pn = fs[i].getAbsolutePath();
				String nn = fs[i].getName();
				int pos = pn.lastIndexOf(nn);
				if (pos > 0) {
					pn = "<font color=\"blue\">" + pathsub(pn.substring(0, pos)) + "</font>" + pn.substring(pos);
				}
				s += format(getComment(getContent(fs[i])), nn, pn);
			}
		}
		fs = file.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.isDirectory() && (!"newGrid".equalsIgnoreCase(pathname.getName()));
			}
		});
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				s += genToString(fs[i]);
			}
		}
		return s;
	}

	/**
	 * 根据指定的目录，生成其下jsp文件说明的html表格
	 */
	public static String genToStringTable(File file) {
		String html = "<html><head><title>JSP-DOCS: " + file.getAbsolutePath() + "</title>";
		html += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		html += "</head><body style=\"font-size:12px;\">";
		html += "<div style=\"padding:10px;overflow:hidden\">根目录: " + file.getAbsolutePath() + "</div>";
		html += "<table border='1' cellspacing='0' cellpadding='5'>\r\n";
		// header is a static field declared at the bottom; static initialization finishes before
		// any method runs, so it is already set here.
		html += header;
		html += genToString(file);
		html += "</table>";
		html += "</body></html>";
		return html;
	}

	/**
	 * 保存
	 */
	protected static void save() {
		// Expects doWithStack to have filled the list first; an empty list still yields a table
		// with only the header row.
		if (list == null) {
			return;
		}
		OutputStream out = null;
		try {
			// Output goes to a fixed file. Open and write errors are ignored, and the stream is
			// closed in finally.
			out = new BufferedOutputStream(new FileOutputStream("c:\\jsp-docs.html"));
			out.write("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\" />".getBytes());
			out.write("<table border='1' cellspacing='0' cellpadding='0'>\r\n".getBytes());
			out.write(header.getBytes());
			for (int i = 0; i < list.size(); i++) {
				out.write(((String) list.get(i)).getBytes());
			}
			out.write("</table>".getBytes());
			out.flush();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Header row shared by the page output and the file output.
	 */
	private static String header = "<tr><td>全部路径</td><td>文件名</td><td>说明</td></tr>\r\n";

}
