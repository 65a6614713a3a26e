/*
 * Maps each top-level key of a JSONObject to its value, in key-iteration order.
 */
package com.instabug.library.util.extenstions

import org.json.JSONObject

fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { opt(it) }
