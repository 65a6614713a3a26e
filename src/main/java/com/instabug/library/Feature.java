/*
 * A non-instantiable holder for the two-value feature State enum.
 */
package com.instabug.library;

public final class Feature {

    private Feature() {
    }

    public enum State {
        ENABLED, DISABLED
    }
}
