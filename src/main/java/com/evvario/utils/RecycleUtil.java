/*
 * Closes a database cursor only when it is non-null and still open, so callers can pass it
 * unconditionally, for example from a finally block.
 */
package com.evvario.utils;

import android.database.Cursor;

/**
 * 资源回收
 */
public class RecycleUtil {

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
