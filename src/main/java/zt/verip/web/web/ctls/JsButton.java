/*
 * Holds one grid button: its label, the JavaScript function text it calls, and a CSS class
 * defaulting to nb2.
 */
package zt.verip.web.web.ctls;

public class JsButton{
	 public String label;
	 public String getLabel() {
		return label;
	}	
	public String getFunction() {
		return function;
	}

	public String function;	
	public String css="nb2";
	public String getCss() {
		return css;
	}	
	
}
