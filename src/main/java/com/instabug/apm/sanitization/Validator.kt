package com.instabug.apm.sanitization

/** Tells whether an item may be used. */
interface Validator {
    /**
     * Takes Any, so each validator checks the item's type itself.
     */
    fun validate(item: Any): Boolean
}
