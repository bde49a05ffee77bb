/*
 * Checks each row of an advanced import. row.mapping turns the ExcelRow into the configured bean,
 * which is cast to Person. Rows with a non-empty name go to beans; rows without one, and any
 * exception, become error strings. startImport and finalImport do nothing.
 */
package zt.verip.testapp.upload;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.excel.ExcelRow;
import zt.verip.web.core.excel.MappingRule;
import zt.verip.web.core.excel.advimport.ExcelImporter;
import zt.verip.web.core.excel.advimport.ImportConfig;

/** The importer of the advanced mode: maps each row onto the configured bean; a row without name is an error. */
public class PersonImporter implements ExcelImporter {
	public void startImport(MappingRule rule, ImportConfig config, HttpServletRequest req, DataList<Object> beans) {
	}

	public void importOneData(ExcelRow row, ImportConfig config, MappingRule rule, HttpServletRequest req,
			DataList<Object> beans, DataList<Object> errors) {
		try {
			// The cast expects config.getBean() to describe Person. A different bean or a mapping
			// failure lands in the catch and adds ex.toString() to errors, so the rest of the
			// import is not stopped.
			Person p = (Person) row.mapping(rule, config.getBean());
			if (p.getName() == null || p.getName().isEmpty())
				errors.add("no name in row");
			else
				beans.add(p);
		} catch (Exception ex) {
			errors.add(ex.toString());
		}
	}

	public void finalImport(MappingRule rule, ImportConfig config, HttpServletRequest req, DataList<Object> errors) {
	}
}
