/*
 * Checked exception with no extra state, declared by the initialize methods.
 */
package com.lanronia.sqlfocus.core.session;

public class SessionException extends Exception {
}
