/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.events;

/**
 * Receives the events of the types listed in its class's @Events annotation.
 */
public interface EventHandler {
	void processEvent(Event evt);
}
