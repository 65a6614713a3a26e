package com.instabug.apm.compose.compose_spans.model.transform

import com.instabug.apm.compose.compose_spans.model.ComposeSpansCacheModel
import com.instabug.apm.compose.compose_spans.model.ComposeSpansModel
import com.instabug.apm.model.EventTimeMetricCapture
import com.instabug.library.map.Mapper
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal class ComposeSpansCacheMapper : Mapper<ComposeSpansModel, ComposeSpansCacheModel?> {
    /**
     * Phases are added in a fixed order; a phase whose start or end capture is missing is left
     * out.
     */
    private fun toSpansJsonArray(captures: Array<EventTimeMetricCapture?>): JSONArray {
        val array = JSONArray()

        // Composition
        buildPhaseObject(captures, "composition", 0, 1)?.let { array.put(it) }

        // Measuring and layout
        buildPhaseObject(captures, "measuringAndLayout", 2, 3)?.let { array.put(it) }

        // Rendering
        buildPhaseObject(captures, "rendering", 4, 5)?.let { array.put(it) }

        return array
    }

    /**
     * @param captures [Array] of [EventTimeMetricCapture] that contains the time capture of each [Event].
     *
     * @param name the name of the specific [ComposeSpan]
     *
     * @param startEventIndex the index of the start [Event] of a [ComposeSpan] within [captures].
     *
     * @param endEventIndex the index of the end [Event] of a [ComposeSpan] within [captures].
     *
     * @return [JSONObject] of a [ComposeSpan] containing: [name], [st] & [dmus].
     */
    private fun buildPhaseObject(
        captures: Array<EventTimeMetricCapture?>,
        name: String,
        startEventIndex: Int,
        endEventIndex: Int
    ): JSONObject? {
        // Either capture missing drops the whole phase rather than writing a partial entry.
        val start = captures[startEventIndex] ?: return null
        val end = captures[endEventIndex] ?: return null

        return JSONObject().apply {
            put("n", name)
            // The start time is in microseconds from the capture's timestamp, while the duration
            // comes from the monotonic nano clock.
            put("st", start.timeStampMicro)
            // For example, nanoTime 2,000,000 minus 500,000 gives 1,500,000 ns, which is 1,500
            // dmus; sub-microsecond remainders are truncated.
            put("dmus", TimeUnit.NANOSECONDS.toMicros(end.nanoTime - start.nanoTime))
        }
    }

    /**
     * Incomplete models yield null, so only spans with all six captures reach storage.
     */
    fun mapToCacheModel(from: ComposeSpansModel): ComposeSpansCacheModel? {
        return if (from.isComplete()) {
            ComposeSpansCacheModel(
                name = from.composableName,
                spansJsonString = toSpansJsonArray(from.captures).toString()
            )
        } else {
            null
        }
    }

    override fun map(from: ComposeSpansModel): ComposeSpansCacheModel? {
        return mapToCacheModel(from)
    }
}
