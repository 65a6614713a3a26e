/*
 * A checked exception that carries only a message.
 */
package com.instabug.library.internal.utils.memory;

public class LowMemoryException extends Exception {
    public LowMemoryException(String message) {
        super(message);
    }
}
