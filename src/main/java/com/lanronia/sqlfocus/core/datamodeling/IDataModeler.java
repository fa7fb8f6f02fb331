/*
 * Event receiver set up once with a model provider, after which it takes data requests and update
 * requests to process.
 */
package com.lanronia.sqlfocus.core.datamodeling;

import com.lanronia.sqlfocus.core.event.IEventReceiver;
import com.lanronia.sqlfocus.core.session.SessionException;

public interface IDataModeler extends IEventReceiver {
	void initialize(IDataModelProvider dataModelProvider) throws SessionException;
	void addDataRequest(IDataRequest dataRequest);
	void addUpdateRequest(IUpdateRequest updateRequest);
}
