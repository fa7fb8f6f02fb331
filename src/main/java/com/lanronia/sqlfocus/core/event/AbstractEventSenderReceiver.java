/*
 * Base for event receivers with an initialize that does nothing; every receive method stays
 * abstract.
 */
package com.lanronia.sqlfocus.core.event;

import com.lanronia.sqlfocus.core.session.SessionException;

public abstract class AbstractEventSenderReceiver implements IEventReceiver {
	public void initialize() throws SessionException {
	}
}
