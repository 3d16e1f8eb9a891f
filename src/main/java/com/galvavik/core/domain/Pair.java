/*
 * Mutable holder of two values of independent types, set in the constructor and changeable through
 * the public fields or setters.
 */
package com.galvavik.core.domain;

import java.io.Serializable;

public class Pair<T, D> implements Serializable {

    public T val1;

    public D val2;

    public Pair(T val1, D val2) {
        this.val1 = val1;
        this.val2 = val2;
    }

    public T getVal1() {
        return val1;
    }

    public D getVal2() {
        return val2;
    }

    public void setVal1(T val1) {
        this.val1 = val1;
    }

    public void setVal2(D val2) {
        this.val2 = val2;
    }
}
