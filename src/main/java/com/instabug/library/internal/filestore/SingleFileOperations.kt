package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.deleteDefensive
import org.json.JSONObject

/**
 * Builds a directory when its context is available, or returns null.
 */
interface DirectoryFactory<T : Directory> {
    /**
     * Callers must handle null.
     */
    operator fun invoke(): T?
}

class DeleteFile<D : Directory>(private val fileSelector: FileSelector<D>) : FileOperation<D, Unit> {
    override fun invoke(input: D) {
        // A missing file is left alone.
        fileSelector(input)?.takeIf { it.exists() }?.deleteDefensive()
    }
}

/**
 * Writes the JSON as UTF-8 text into the selected file, replacing its content.
 */
class WriteJSONToFile<D : Directory>(
    private val fileSelector: FileSelector<D>,
    private val json: JSONObject
) : FileOperation<D, Unit> {
    override fun invoke(input: D) {
        // With no selected file nothing is written; a missing parent directory makes writeText
        // throw.
        fileSelector(input)?.writeText(json.toString(), Charsets.UTF_8)
    }
}

class MostRecentFileSelector<D : Directory> : FileSelector<D> {
    /**
     * Only plain files count; null when the directory can't be listed or has no files.
     */
    override fun invoke(input: D): java.io.File? =
        input.listFiles()?.filter { it.isFile }?.maxByOrNull { it.lastModified() }
}

/**
 * Keeps the newest [limit] files of the directory and deletes the older ones.
 */
class DeleteOldestFilesOnLimit<D : Directory>(private val limit: Int) : FileOperation<D, Unit> {
    override fun invoke(input: D) {
        // Sorted newest first, so drop keeps the newest limit files; e.g. 5 files with limit 3
        // deletes the 2 oldest. A limit of 0 deletes all, and a negative one throws.
        input.listFiles()?.filter { it.isFile }
            ?.sortedByDescending { it.lastModified() }
            ?.drop(limit)
            ?.forEach { it.deleteDefensive() }
    }
}

/**
 * Keeps the last added object.
 */
class JSONObjectAggregator : DataAggregator<JSONObject?> {
    private var json: JSONObject? = null

    override fun add(data: JSONObject) {
        // Replaces the previous object rather than merging with it.
        json = data
    }

    override fun aggregate(): JSONObject? = json
}
