/*
 * Request with a data kind, TABLE only, and the receiver for its model.
 */
package com.lanronia.sqlfocus.core.datamodeling;

public interface IDataRequest {
	enum DataType {
		TABLE
	}
	DataType getType();
	IDataModelReceiver getDataModelReceiver();
}
