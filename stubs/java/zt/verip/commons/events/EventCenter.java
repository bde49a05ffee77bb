/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.events;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers events to the handlers registered for their type (normally by the start scan from
 * the @Events annotations). Delivery is synchronous, in the caller's thread, in registration
 * order; an exception of one handler is reported and does not stop the others.
 */
public final class EventCenter {

	private static final Map<String, List<EventHandler>> handlers = new ConcurrentHashMap<String, List<EventHandler>>();

	private EventCenter() {
	}

	public static void addHandler(String eventType, EventHandler handler) {
		handlers.computeIfAbsent(eventType, k -> new CopyOnWriteArrayList<EventHandler>()).add(handler);
	}

	public static void fire(Event evt) {
		if (evt == null || evt.getEventType() == null) {
			return;
		}
		List<EventHandler> list = handlers.get(evt.getEventType());
		if (list == null) {
			return;
		}
		for (EventHandler h : list) {
			try {
				h.processEvent(evt);
			} catch (Throwable tx) {
				System.out.println("[ERROR] Event " + evt.getEventType() + " in " + h.getClass().getName() + ": " + tx);
			}
		}
	}
}
