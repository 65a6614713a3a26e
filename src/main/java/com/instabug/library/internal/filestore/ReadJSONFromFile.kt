package com.instabug.library.internal.filestore

import org.json.JSONObject

/**
 * Reads the selected file as one JSON object into the aggregator; null when the file is missing or empty.
 */
class ReadJSONFromFile<D : Directory, T>(
    private val fileSelector: FileSelector<D>,
    private val aggregator: DataAggregator<T>
) : FileOperation<D, T?> {
    override fun invoke(input: D): T? {
        // A zero-length file counts as missing, since JSONObject can't parse empty text.
        val file = fileSelector(input)?.takeIf { it.exists() && it.length() > 0 } ?: return null
        // Content that isn't a JSON object throws JSONException out of invoke.
        aggregator.add(JSONObject(file.readText()))
        return aggregator.aggregate()
    }
}
