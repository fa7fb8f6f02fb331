/*
 * Callback given the boolean result of an update request.
 */
package com.lanronia.sqlfocus.core.datamodeling;

public interface IUpdateReceiver {
	void receive(boolean updated);
}
