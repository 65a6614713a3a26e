/*
 * Plain data for one crash; equality compares all five fields.
 */
package com.instabug.crash.models

data class CrashMetadata(
    val crashId: String,
    val error: String,
    val type: String,
    val reason: String?,
    val userAttributes: Map<String, String>?,
)
