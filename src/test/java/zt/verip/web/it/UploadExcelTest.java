/*
 * Builds SpreadsheetML 2003 workbooks as XML text with book() and uploads them through
 * fileuploader with store(). The tests then drive omsexcelimport: excelinfo reads the sheets and
 * the header row and issues an excelId, saverows maps columns onto Person beans saved by
 * PersonStore#save, and docancel drops the book. Advanced mode reads the importer config that
 * importer() writes under the root. Each test starts its own app.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Excel import of a SpreadsheetML 2003 sheet, simple and advanced mode. */
public class UploadExcelTest {

	/**
	 * Bean class that every import in this file fills.
	 */
	static final String PERSON = "zt.verip.testapp.upload.Person";

	/** A workbook: sheets as name followed by rows, each row an array of cells (null = empty cell). */
	static String book(Object... sheets) {
		// The spreadsheet namespace is declared both as default and under the ss prefix, so
		// ss:Name and ss:Type resolve.
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
				+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
		// Arguments are read in name, rows pairs; i + 1 < length ignores a trailing name without
		// rows.
		for (int i = 0; i + 1 < sheets.length; i += 2) {
			sb.append(" <Worksheet ss:Name=\"").append(sheets[i]).append("\"><Table>\n");
			for (String[] row : (String[][]) sheets[i + 1]) {
				sb.append("  <Row>");
				// An optional minus and digits make a Number, four digits and a dash make a
				// DateTime, and anything else is a String. For example 31 is a Number,
				// 2024-05-06T07:08:09.000 a DateTime and n/a a String. The Number test runs first,
				// so a bare four-digit year stays a Number.
				for (String c : row)
					sb.append(c == null ? "<Cell/>" : c.matches("-?\\d+") ? "<Cell><Data ss:Type=\"Number\">" + c + "</Data></Cell>"
							: c.matches("\\d{4}-.*") ? "<Cell><Data ss:Type=\"DateTime\">" + c + "</Data></Cell>"
									: "<Cell><Data ss:Type=\"String\">" + c + "</Data></Cell>");
				sb.append("</Row>\n");
			}
			sb.append(" </Table></Worksheet>\n");
		}
		return sb.append("</Workbook>\n").toString();
	}

	/**
	 * A header and three rows, the last with an empty name cell; excelinfo counts 4 rows.
	 */
	static final String[][] PEOPLE = { { "name", "age" }, { "Ann", "31" }, { "Bob", "42" }, { null, "7" } };

	/** Uploads the workbook as a user does and gives its stored path. */
	static String store(WebApp app, WebApp.Client admin, String xml) throws Exception {
		// Returns the first stored path on the uploader's result page.
		String r = admin.send(UploadForms.post(app, "/fileuploader.oms", "uploadField", "people.xml", xml)).body();
		return UploadFilesTest.stored(r).get(0);
	}

	static String field(String page, String name) {
		int i = page.indexOf("name=\"" + name + "\" value=\"");
		// 15 is the length of name=" (6) plus " value=" (9), so the substring starts right at the
		// value and ends at its closing quote.
		return page.substring(i + name.length() + 15, page.indexOf('"', i + name.length() + 15));
	}

	@Test
	public void sheetRowsAreMappedOntoTheBean() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client admin = app.admin();
		assertTrue(admin.get("/omsexcelimport!upload.oms").body().contains("action=\"omsexcelimport!excelinfo.oms\""));
		// The second sheet, Other, has no rows at all.
		String f = store(app, admin, book("People", PEOPLE, "Other", new String[0][]));
		String info = admin.get("/omsexcelimport!excelinfo.oms?excelfile=" + f).body();
		assertTrue(info, info.contains("<span class=\"sheet\">People</span> <span class=\"sheet\">Other</span>"));
		assertEquals("4", UploadForms.first(info, "rows"));
		// The header cell age in column 2 is matched to property age in advance.
		assertTrue(info.contains("name=\"property_index_age\" value=\"2\""));
		String id = field(info, "excelId");
		// name comes from column 1 and age from column 2, and MER:code:2:1 joins columns 2 and 1
		// into code, so Ann/31 gets 31Ann. Rows 1..2 import Ann and Bob.
		String r = admin.post("/omsexcelimport!saverows.oms", "excelId", id, "beanClass", PERSON,
				"createrClass", "zt.verip.testapp.upload.PersonStore#save", "mapping_properties", "name", "property_index_name", "1",
				"mapping_properties", "age", "property_index_age", "2", "mapping_actions", "MER:code:2:1", "fromRow", "1", "toRow", "2").body();
		assertEquals(r, "imported: 2", UploadForms.first(r, "ok"));
		assertTrue(r, r.contains("person Ann/31/31Ann</li>") && r.contains("person Bob/42/42Bob</li>"));
		// the book is gone after saving, and after cancelling
		assertTrue(admin.post("/omsexcelimport!saverows.oms", "excelId", id, "beanClass", PERSON).body().contains("haserror: 1"));
		// A fresh excelId comes from reading the file again; once it is cancelled, saving with it
		// fails too.
		id = field(admin.get("/omsexcelimport!excelinfo.oms?excelfile=" + f).body(), "excelId");
		assertTrue(admin.post("/omsexcelimport!docancel.oms", "excelId", id).body().contains("class=\"cancelled\""));
		assertTrue(admin.post("/omsexcelimport!saverows.oms", "excelId", id, "beanClass", PERSON,
				"createrClass", "zt.verip.testapp.upload.PersonStore#save").body().contains("haserror: 1"));
	}

	@Test
	public void sheetHeaderRowTypesAndActions() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client admin = app.admin();
		String[][] second = { { "title" }, { "born", "name", "age" }, { "2024-05-06T07:08:09.000", "Cy", null },
				{ "x", "Di", "n/a" } };
		String f = store(app, admin, book("First", PEOPLE, "Second", second));
		// work=2 picks the second sheet and row=2 makes born,name,age the header row, so the form
		// starts at row 2.
		String info = admin.get("/omsexcelimport!excelinfo.oms?excelfile=" + f + "&work=2&row=2").body();
		assertTrue(info, info.contains("name=\"property_index_born\" value=\"1\"") && info.contains("name=\"fromRow\" value=\"2\""));
		assertEquals("4", UploadForms.first(info, "rows"));
		// MD5:code:name sets code to the MD5 of name. toRow 9 lies past the last row. Both data
		// rows show age 5, one with an empty age cell and one with n/a.
		String r = admin.post("/omsexcelimport!saverows.oms", "excelId", field(info, "excelId"), "work", "2", "beanClass", PERSON,
				"createrClass", "zt.verip.testapp.upload.PersonStore#save", "mapping_properties", "born", "property_index_born", "1",
				"mapping_properties", "name", "property_index_name", "2", "mapping_properties", "age", "property_index_age", "3",
				"mapping_actions", "MD5:code:name", "mapping_actions", "SDV:age:5", "fromRow", "2", "toRow", "9").body();
		// a date cell fills a Date, a bad or empty cell leaves the property, actions run after the cells
		assertTrue(r, r.contains("person Cy/5/" + UploadFilesTest.md5("Cy") + "/2024-05-06 07:08</li>"));
		// Di's born cell x is not a date, so no date is printed.
		assertTrue(r, r.contains("person Di/5/" + UploadFilesTest.md5("Di") + "</li>"));
		// a file outside the webapp or not a workbook is refused
		assertFalse(admin.get("/omsexcelimport!excelinfo.oms?excelfile=../it-main/WEB-INF/web.xml").body().contains("class=\"rows\""));
		assertFalse(admin.get("/omsexcelimport!excelinfo.oms?excelfile=WEB-INF/web.xml").body().contains("class=\"rows\""));
	}

	/**
	 * The importer id people refers to this file. name is required, which the page shows as Name
	 * *. age is displayed as Years, which matches the sheet header, so column 2 is preselected.
	 * MER:code:1:2 gives Ann31.
	 */
	static void importer(Path root) {
		try {
			Path p = root.resolve("WEB-INF/configs/importer/people.xml");
			Files.createDirectories(p.getParent());
			Files.writeString(p, "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<importer name=\"People\" roles=\"admin\">"
					+ "<description>People from a sheet</description><bean-class>" + PERSON + "</bean-class>"
					+ "<importer-class>zt.verip.testapp.upload.PersonImporter</importer-class>"
					+ "<property name=\"name\" display=\"Name\" need=\"1\"/><property name=\"age\" display=\"Years\"/>"
					+ "<actions value=\"MER:code:1:2\"/></importer>");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Test
	public void advancedModeWithItsImporterConfig() throws Exception {
		WebApp app = WebApp.start("upload", UploadExcelTest::importer);
		WebApp.Client admin = app.admin();
		assertTrue(admin.get("/omsexcelimport!uploadadv.oms?importid=people").body().contains("name=\"importid\" value=\"people\""));
		// The second data row has no name.
		String f = store(app, admin, book("People", new String[][] { { "name", "Years" }, { "Ann", "31" }, { null, "7" } }));
		String info = admin.get("/omsexcelimport!excelinfoadv.oms?importid=people&excelfile=" + f).body();
		assertTrue(info, info.contains("<h1>People</h1>") && info.contains("Name *"));
		assertTrue(info, info.contains("<option value=\"2\" selected=\"selected\">2: Years</option>"));
		String r = admin.post("/omsexcelimport!saverowsadv.oms", "excelId", field(info, "excelId"), "importid", "people",
				"property_index_name", "1", "property_index_age", "2", "fromRow", "1", "toRow", "2").body();
		assertEquals(r, "imported: 2", UploadForms.first(r, "ok"));
		// The response reports imported: 2 and also lists the nameless row as an error.
		assertTrue(r, r.contains("<li class=\"row\">person Ann/31/Ann31</li>") && r.contains("<li class=\"error\">no name in row</li>"));
		String id = field(admin.get("/omsexcelimport!excelinfoadv.oms?importid=people&excelfile=" + f).body(), "excelId");
		assertTrue(admin.post("/omsexcelimport!docanceladv.oms", "excelId", id, "importid", "people").body().contains("class=\"cancelled\""));
		// an unknown importer id has no config: the import fails
		id = field(admin.get("/omsexcelimport!excelinfoadv.oms?importid=people&excelfile=" + f).body(), "excelId");
		// The book is still open, but importid nosuch has no config, so the save reports haserror
		// 1.
		assertTrue(admin.post("/omsexcelimport!saverowsadv.oms", "excelId", id, "importid", "nosuch").body().contains("haserror: 1"));
	}
}
