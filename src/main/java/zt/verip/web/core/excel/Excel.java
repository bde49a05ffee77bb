/*
 * Entry points for spreadsheet import: parse an XML workbook from a file name or stream into a
 * WorkBook tree, and build a MappingRule from request parameters.
 */
package zt.verip.web.core.excel;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

public final class Excel {

	public static WorkBook createExcel(String file){
		Document doc = XML.transformXmlToDom(file);
		return new WorkBook(doc.getDocumentElement());
	}
	
	public static WorkBook createExcel(InputStream file){
		Document doc = XML.transformXmlToDom(file);
		return new WorkBook(doc.getDocumentElement());
	}
	
	/**
	 * Types come from the bean's declared fields. Each name in mapping_properties is paired with
	 * the integer in "property_index_"+name, and only indexes of 0 or more are kept. For example,
	 * property_index_name=2 maps "name" to the second cell, because ExcelRow subtracts one; a
	 * stored 0 is later skipped there.
	 */
	public static MappingRule getInstance(HttpServletRequest request,Class<?> bean){
		MappingRule mr = new MappingRule();
		mr.initTypes(bean);
		String[] actions = request.getParameterValues("mapping_actions");
		if(actions != null && actions.length > 0){
			for(String s:actions){
				mr.addAction(s);
			}
		}
		String[] props = request.getParameterValues("mapping_properties");
		if(props != null){
			for(String p:props){
				int index = Sys.getInt(request,"property_index_"+p,-1);
				if(index >= 0){
					mr.putProperty(index, p);
				}
			}
		}
		return mr;
	}
}
