/*
 * A selector's identity and descriptor fields, its option reader, and its XML form.
 */
package zt.verip.web.core.selector;

public interface ISelector {
	public String getId();
	
	public String getName();
	
	public int getDtype();
	
	public String getPid();
	
	public OptionReader getReader();
	
	
	public String getXML();
}
