/*
 * Event without state, handled by the receive overload taking MessageEvent.
 */
package com.lanronia.sqlfocus.core.event;

public class MessageEvent {
}
