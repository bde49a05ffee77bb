/*
 * Holds one grid column's name, bound fields, format, type (0 plain, 1 select, 2 button as
 * WebTable sets it) and width and height text.
 */
package zt.verip.web.web.ctls;

public class WebTableColumn {
	 public String name="";
	public String getName() {
		return name;
	}
	public String getFields() {
		return fields;
	}
	
	public String getFormat() {
		return format;
	}
	public String fields="";
	public String format="";
	public int type=0;	
	public int getType() {
		return type;
	}
	
	public String width="";
	public String height="";
	
	public String getHeight() {
		return height;
	}
	public String getWidth() {
		return width;
	}
}
