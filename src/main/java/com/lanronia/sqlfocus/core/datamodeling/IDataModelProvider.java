/*
 * Callback that builds a model per data request and answers update requests.
 */
package com.lanronia.sqlfocus.core.datamodeling;

public interface IDataModelProvider {
	IDataModel buildModel(IDataRequest dataRequest);
	boolean updateData(IUpdateRequest updateRequest);
}
