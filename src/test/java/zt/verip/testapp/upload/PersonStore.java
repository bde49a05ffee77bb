package zt.verip.testapp.upload;

import java.util.ArrayList;
import java.util.List;

/** The creator of the simple import (createrClass=zt.verip.testapp.upload.PersonStore#save). */
public class PersonStore {
	/**
	 * Static, so every instance adds to the same list and saved persons outlive the instance that
	 * saved them.
	 */
	public static final List<Person> saved = new ArrayList<Person>();

	public void save(Person p) {
		saved.add(p);
	}
}
