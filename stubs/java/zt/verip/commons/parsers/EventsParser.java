/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.annotation.Events;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.events.EventHandler;

/**
 * Registers one instance of each @Events class implementing EventHandler with the EventCenter,
 * for every event type the annotation lists.
 */
@Parser
public class EventsParser extends AbstractParser {

	@Override
	public String getId() {
		return "verip_commons_events_parser";
	}

	@Override
	public int getParserOrder() {
		return 0;
	}

	@Override
	public void parse(Class<?> c) {
		Events events = c.getAnnotation(Events.class);
		if (events == null) {
			return;
		}
		if (!EventHandler.class.isAssignableFrom(c)) {
			System.out.println("[ERROR] " + c.getName() + " has @Events but is not an EventHandler!");
			return;
		}
		try {
			EventHandler handler = (EventHandler) c.getDeclaredConstructor().newInstance();
			for (String type : events.events()) {
				EventCenter.addHandler(type, handler);
			}
		} catch (Throwable tx) {
			System.out.println("[ERROR] Can not create event handler " + c.getName() + ": " + tx);
		}
	}
}
