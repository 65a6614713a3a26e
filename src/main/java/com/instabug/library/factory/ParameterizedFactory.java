package com.instabug.library.factory;

/**
 * Makes a value from a parameter.
 */
public interface ParameterizedFactory<P, R> {
    /**
     * The parameter selects or shapes the value returned.
     */
    R create(P type);
}
