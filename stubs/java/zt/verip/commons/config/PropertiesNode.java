/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.config;

/**
 * One system property: name and value (propValue).
 */
public class PropertiesNode {

	private String name;

	private String propValue;

	public PropertiesNode() {
	}

	public PropertiesNode(String name, String propValue) {
		this.name = name;
		this.propValue = propValue;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPropValue() {
		return propValue;
	}

	public void setPropValue(String propValue) {
		this.propValue = propValue;
	}
}
