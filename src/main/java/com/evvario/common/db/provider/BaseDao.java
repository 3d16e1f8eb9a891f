/*
 * Declares reading an integer state by string id and changing it between two given values.
 */
package com.evvario.common.db.provider;

public interface BaseDao {

	boolean setStateById(String id, int oldState, int newState);

	int getStateById(String id);
}
