package com.instabug.library.map

/**
 * Turns a value of one type into another.
 */
interface Mapper<I, O> {
    /**
     * The interface sets no rule for null or invalid input.
     */
    fun map(from: I): O
}
