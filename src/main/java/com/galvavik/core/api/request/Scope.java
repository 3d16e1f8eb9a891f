/*
 * Four levels parsed from text: of matches each name ignoring case and returns Public for null or
 * unknown input instead of throwing.
 */
package com.galvavik.core.api.request;

public enum Scope {

    Public, Medium, High, Highest;

    public static Scope of(String scope) {
        if (Public.name().equalsIgnoreCase(scope)) {
            return Public;
        } else if (Medium.name().equalsIgnoreCase(scope)) {
            return Medium;
        } else if (High.name().equalsIgnoreCase(scope)) {
            return High;
        } else if (Highest.name().equalsIgnoreCase(scope)) {
            return Highest;
        } else {
            return Public;
        }
    }
}
