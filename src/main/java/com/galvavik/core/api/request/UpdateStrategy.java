/*
 * Parses Merge or Overwrite ignoring case; any other string, null included, yields null, so
 * callers must handle that.
 */
package com.galvavik.core.api.request;

public enum UpdateStrategy {
    Merge, Overwrite;

    public static UpdateStrategy of(String method) {
        if (Merge.name().equalsIgnoreCase(method)) {
            return Merge;
        } else if (Overwrite.name().equalsIgnoreCase(method)) {
            return Overwrite;
        }
        return null;
    }
}
