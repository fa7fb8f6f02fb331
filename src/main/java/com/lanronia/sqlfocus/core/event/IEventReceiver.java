/*
 * Receives each of the five event types through its own overloaded receive method.
 */
package com.lanronia.sqlfocus.core.event;

public interface IEventReceiver {
	void receive(StartEvent event);
	void receive(StopEvent event);
	void receive(FailEvent event);
	void receive(CloseEvent event);
	void receive(MessageEvent event);
}
