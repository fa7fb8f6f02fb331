/*
 * Creates a new DataModeler on each getInstance call, while the constructor allows only one
 * factory object and throws RuntimeException on a second.
 */
package com.lanronia.sqlfocus.datamodeling.modeler;

import com.lanronia.sqlfocus.core.datamodeling.IDataModeler;
import com.lanronia.sqlfocus.core.datamodeling.IDataModelerFactory;

public class DataModelerFactory implements IDataModelerFactory {
	private static IDataModelerFactory singleton;
	public DataModelerFactory() {
		if(singleton == null)
			singleton = this;
		else
			throw new RuntimeException();
	}
	public IDataModeler getInstance() {
		return new DataModeler();
	}
}
