/*
 * Process-wide registry that keeps parsed workbooks by key, backed by a synchronized Hashtable.
 * Entries stay until removeBook is called, and a null key or workbook makes Hashtable throw
 * NullPointerException.
 */
package zt.verip.web.core.excel;

import java.util.Hashtable;

public class ExcelImportManager {

	private static ExcelImportManager instance = new ExcelImportManager();
	
	private ExcelImportManager(){};
	
	public static ExcelImportManager getInstance(){
		return instance;
	}
	
	private Hashtable<String,WorkBook> books = new Hashtable<String,WorkBook>();
	
	public void addWorkBook(String key,WorkBook wb){
		books.put(key,wb);
	}
	
	public WorkBook getWorkBook(String key){
		return books.get(key);
	}
	
	public void removeBook(String key){
		books.remove(key);
	}
}
