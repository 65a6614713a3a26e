package com.instabug.library.factory;

/**
 * Makes a value.
 */
public interface Factory<T> {
    /**
     * Takes no input; everything needed comes from the implementation.
     */
    T create();
}
