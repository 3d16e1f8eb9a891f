/*
 * Carries one boxed Long value. getWealth returns null when it is unset, and unboxing that null to
 * a long throws NullPointerException.
 */
package com.evvario.entity;

import java.io.Serializable;

public class WealthBean implements Serializable {
    public Long wealth;

    public Long getWealth() {
        return wealth;
    }

    public void setWealth(Long wealth) {
        this.wealth = wealth;
    }
}
