/*
 * Mutable bean with no logic: three string properties, each read and written through its own
 * getter and setter.
 */
package zt.verip.web.ui;

/**
 * Bean的一个字段：名称、种类(cl，如"field")和类型名
 */
public class BeanField {
	private String name;
	private String cl;
	private String type;

	public BeanField() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCl() {
		return cl;
	}

	public void setCl(String cl) {
		this.cl = cl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
