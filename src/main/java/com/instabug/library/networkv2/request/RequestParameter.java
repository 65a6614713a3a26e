package com.instabug.library.networkv2.request;

/**
 * A named value of a request: a header or a parameter.
 */
public class RequestParameter<T> {

    private final String key;
    private final T value;

    /**
     * Neither key nor value is checked; a null value is kept as is.
     */
    public RequestParameter(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
