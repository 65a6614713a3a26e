/*
 * Collects up to six time captures for one composable, slot by slot, and reports completeness only
 * once every slot holds a capture. Identity rests on the composable name alone.
 */
package com.instabug.apm.compose.compose_spans.model

import com.instabug.apm.model.EventTimeMetricCapture

/**
 * Internal model for storing Compose spans.
 */
internal class ComposeSpansModel(val composableName: String) {

    /**
     * Six fixed slots, all starting null.
     */
    val captures: Array<EventTimeMetricCapture?> = Array(6) { null }

    fun setCapture(index: Int, value: EventTimeMetricCapture) {
        // An index outside 0..5 is dropped without error, leaving the array unchanged.
        if (index in captures.indices) {
            captures[index] = value
        }
    }

    /**
     * Performs a null check on all the captures in [captures]
     */
    fun isComplete(): Boolean {
        return captures.all { it != null }
    }

    /**
     * Only composableName is compared, so two models with different captures still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComposeSpansModel) return false

        return composableName == other.composableName
    }

    override fun hashCode(): Int {
        return composableName.hashCode()
    }

    override fun toString(): String {
        return "ComposeSpansModel(composableName=$composableName)"
    }
}
