/*
 * Update request that names where its boolean result goes.
 */
package com.lanronia.sqlfocus.core.datamodeling;

public interface IUpdateRequest {
	IUpdateReceiver getUpdateReceiver();
}
