/*
 * Pairs a composable name with its spans already serialized to text.
 */
package com.instabug.apm.compose.compose_spans.model

internal data class ComposeSpansCacheModel(
    val name: String?,
    val spansJsonString: String?
)
