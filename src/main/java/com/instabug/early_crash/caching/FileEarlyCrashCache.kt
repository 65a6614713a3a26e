/*
 * Stores early crashes as JSON files, one per id, in the early-crash directory, and can save,
 * read, list, delete, trim and clear them. Each operation runs through the given
 * CacheExecutionMode, either waiting for its result or running asynchronously. Each one first
 * resolves the directory lazily from the factory. If the directory is missing, reads return null,
 * listing returns an empty list and deletes do nothing, while save creates the directory. If the
 * factory yields null, no operation touches the disk.
 */
package com.instabug.early_crash.caching

import com.instabug.early_crash.threading.CacheExecutionMode
import com.instabug.library.internal.filestore.CreateNewFile
import com.instabug.library.internal.filestore.DeleteFile
import com.instabug.library.internal.filestore.DeleteOldestFilesOnLimit
import com.instabug.library.internal.filestore.FileSelector
import com.instabug.library.internal.filestore.JSONObjectAggregator
import com.instabug.library.internal.filestore.MostRecentFileSelector
import com.instabug.library.internal.filestore.OperationScopeBuilder
import com.instabug.library.internal.filestore.ReadJSONFromFile
import com.instabug.library.internal.filestore.WriteJSONToFile
import com.instabug.library.util.extenstions.deleteRecursivelyDefensive
import com.instabug.library.util.extenstions.mkdirsDefensive
import com.instabug.library.util.extenstions.takeIfExists
import org.json.JSONObject

internal class FileEarlyCrashCache(
    private val directoryFactory: EarlyCrashDirectory.EarlyCrashDirectoryFactory
) : CacheHandler {

    /**
     * Stays null until ensureDirectory gets a non-null value from the factory, and is never reset
     * after that. After clear deletes the folder, this reference remains, and save recreates the
     * folder.
     */
    private var directory: EarlyCrashDirectory? = null

    // Resolves the crash file against the cache's own directory, not the one passed in.
    private fun createSelector(id: String): FileSelector<EarlyCrashDirectory> =
        FileSelector<EarlyCrashDirectory> { _ ->
            ensureDirectory()
            directory?.takeIfExists()?.fileFor(id)
        }

    /**
     * Ids are file names without the extension; for example, "42.txt" lists as "42".
     */
    override fun getIds(execMode: CacheExecutionMode): List<String> = execMode.executeAndWait {
        ensureDirectory()
        directory?.takeIfExists()?.listFiles()?.map { it.nameWithoutExtension } ?: emptyList()
    }

    override fun delete(id: String, execMode: CacheExecutionMode) {
        execMode.executeAsync {
            ensureDirectory()

            directory?.takeIfExists()?.let {
                DeleteFile<EarlyCrashDirectory>(createSelector(id)).invoke(it)
            }
        }
    }

    override fun save(id: Long, crashJson: JSONObject, execMode: CacheExecutionMode) {
        execMode.executeAsync {
            ensureDirectory()
            directory?.let { currentDir ->

                if (!currentDir.exists()) currentDir.mkdirsDefensive()

                val selector = createSelector(id.toString())

                // Creating the file and writing the JSON into it run as one chained operation on
                // the current directory, with the file created first.
                OperationScopeBuilder(CreateNewFile(selector))
                    .continueWith(WriteJSONToFile(selector, crashJson))
                    .buildAndExecute(currentDir)

            }
        }
    }

    override fun get(id: String, execMode: CacheExecutionMode): JSONObject? {
        return execMode.executeAndWait {
            ensureDirectory()
            val currentDir = directory?.takeIfExists() ?: return@executeAndWait null

            ReadJSONFromFile(
                createSelector(id),
                JSONObjectAggregator()
            ).invoke(currentDir)
        }
    }

    override fun getMostRecent(execMode: CacheExecutionMode): Pair<String, JSONObject>? {
        return execMode.executeAndWait {

            ensureDirectory()
            val currentDir = directory?.takeIfExists() ?: return@executeAndWait null
            // Nothing is read if the directory holds no file the selector picks. A file that
            // cannot be read as JSON also makes the result null.
            val mostRecentFile = MostRecentFileSelector<EarlyCrashDirectory>().invoke(currentDir) ?: return@executeAndWait null

            val json = ReadJSONFromFile(
                FileSelector<EarlyCrashDirectory> { mostRecentFile },
                JSONObjectAggregator()
            ).invoke(currentDir) ?: return@executeAndWait null
            Pair(mostRecentFile.nameWithoutExtension, json)
        }
    }

    override fun trimToLimit(limit: Int, execMode: CacheExecutionMode) {
        execMode.executeAsync {
            ensureDirectory()
            directory?.takeIfExists()?.let { DeleteOldestFilesOnLimit<EarlyCrashDirectory>(limit).invoke(it) }
        }
    }

    override fun clear(execMode: CacheExecutionMode) {
        execMode.executeAsync {
            ensureDirectory()
            directory?.takeIfExists()?.deleteRecursivelyDefensive()
        }
    }

    /**
     * While the factory keeps returning null, for example when no context is available, every call
     * asks it again.
     */
    private fun ensureDirectory() {
        if (directory == null) {
            directory = directoryFactory.invoke()
        }
    }

}
