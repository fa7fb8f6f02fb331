/*
 * Callback given the model built for a data request that names it.
 */
package com.lanronia.sqlfocus.core.datamodeling;

public interface IDataModelReceiver {
	void receive(IDataModel dataModel);
}
