/*
 * Supplies modelers; the tests expect a distinct instance from each call.
 */
package com.lanronia.sqlfocus.core.datamodeling;

public interface IDataModelerFactory {
	IDataModeler getInstance();
}
