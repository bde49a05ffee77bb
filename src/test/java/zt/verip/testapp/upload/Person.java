/*
 * A plain bean with name, age, code and birth date, filled by sheet mapping and printed by
 * toString.
 */
package zt.verip.testapp.upload;

/** The bean an application imports from a sheet. */
public class Person {
	private String name;
	private int age;
	private String code;
	private java.util.Date born;

	public java.util.Date getBorn() {
		return born;
	}

	public void setBorn(java.util.Date born) {
		this.born = born;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		// born is formatted as yyyy-MM-dd HH:mm. When born is null, the date and its slash are
		// left out, giving for example person x/30/c1.
		return "person " + name + "/" + age + "/" + code + (born == null ? "" : "/" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(born));
	}
}
