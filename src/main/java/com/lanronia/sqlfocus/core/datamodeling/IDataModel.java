/*
 * Marker type for models that providers build and receivers accept.
 */
package com.lanronia.sqlfocus.core.datamodeling;

public interface IDataModel {
}
