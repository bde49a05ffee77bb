/*
 * Turns each log_operation_request_event into a LogMessage and queues it on the shared log writer.
 * Any error is dropped.
 */
package zt.verip.web.core.logger;

import zt.verip.commons.annotation.Events;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;

@Events(events = { "log_operation_request_event" })
public class LogMessageEventHandler implements EventHandler {

	@Override
	public void processEvent(Event evt) {
		try {
			LogMessage lm = new LogMessage(evt);
			LogMessageFactory.getInstance().addMessage(lm);
		} catch (Exception ex) {

		}
	}
}
