/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.events;

import java.util.HashMap;

/**
 * An event of a type, carrying named data. Handlers run synchronously in EventCenter.fire, so
 * data they put into the event can be read by the one who fired it afterwards.
 */
public class Event {

	private final String eventType;

	private final HashMap<String, Object> datas = new HashMap<String, Object>();

	private Event fireEvent;

	public Event(String eventType) {
		this.eventType = eventType;
	}

	public String getEventType() {
		return eventType;
	}

	public void putData(String key, Object value) {
		datas.put(key, value);
	}

	public Object getData(String key) {
		return datas.get(key);
	}

	/** The value as text, or null when there is none. */
	public String getStringData(String key) {
		Object o = datas.get(key);
		return o == null ? null : o.toString();
	}

	public int getIntData(String key) {
		return getIntData(key, 0);
	}

	/** The value as an int (a number or its text); def when absent or not a number. */
	public int getIntData(String key, int def) {
		Object o = datas.get(key);
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		if (o != null) {
			try {
				return Integer.parseInt(o.toString().trim());
			} catch (NumberFormatException ex) {
			}
		}
		return def;
	}

	/** The value as a long (a number or its text); 0 when absent or not a number. */
	public long getLongData(String key) {
		Object o = datas.get(key);
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		if (o != null) {
			try {
				return Long.parseLong(o.toString().trim());
			} catch (NumberFormatException ex) {
			}
		}
		return 0;
	}

	/** The data map itself: changes to it change the event. */
	public HashMap<String, Object> getMappedDatas() {
		return datas;
	}

	/** Sets the event during whose handling this one is fired. */
	public void setFireEvent(Event fireEvent) {
		this.fireEvent = fireEvent;
	}
}
