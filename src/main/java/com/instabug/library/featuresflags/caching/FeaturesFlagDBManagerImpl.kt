/*
 * Stores feature flags as key/value rows in the features_flags table. It replaces rows whose key
 * is being re-inserted, trims old rows by id, and reads back a share of the configured store
 * limit. insert first reads the stored flags through fetchFlags, then deletes those sharing a key
 * with the incoming flags through deleteByKeys. It then adds all incoming flags in one multi-row
 * statement. Failures in insert and trimToLimit are logged instead of thrown, and fetchFlags
 * reports its failures through diagnostics.
 */
package com.instabug.library.featuresflags.caching

import com.instabug.library.diagnostics.IBGDiagnostics
import com.instabug.library.featuresflags.di.FeaturesFlagServiceLocator
import com.instabug.library.featuresflags.model.IBGFeatureFlag
import com.instabug.library.internal.storage.cache.dbv2.IBGCursor
import com.instabug.library.internal.storage.cache.dbv2.IBGDbManager
import com.instabug.library.internal.storage.cache.dbv2.IBGWhereArg
import com.instabug.library.util.extenstions.logError
import kotlin.math.roundToInt

internal class FeaturesFlagDBManagerImpl(
    private val dbManager: IBGDbManager
) : FeaturesFlagDBManager {

    override fun insert(vararg ibgFeatureFlags: IBGFeatureFlag) {
        runCatching {
            val storedFlags = fetchFlags(1.0f)
            val flagsToInsert = ibgFeatureFlags.toList()
            deleteMatchingFlags(storedFlags, flagsToInsert)


            // Runs after the matching deletes, so a key that is already stored has its old row
            // removed before the new value is added.
            dbManager.execSQL(
                buildInsertQuery(ibgFeatureFlags),
                ibgFeatureFlags.toSqlArgs()
            )
        }.logError("Inserting features flags to DataBase failed. ", tag = "IBG-Core")
    }

    /**
     * Flattens the flags into key, value, key, value order so each pair lines up with one "(?, ?)"
     * tuple from buildInsertQuery; for two flags the args are [k1, v1, k2, v2].
     */
    private fun Array<out IBGFeatureFlag>.toSqlArgs(): Array<String?> = mutableListOf<String?>().also {
        forEach { flag ->
            it.addAll(listOf(flag.key, flag.value))
        }
    }.toTypedArray()

    /**
     * Emits one "(?, ?)" placeholder tuple per flag, comma-joined, so three flags give "Values (?,
     * ?), (?, ?), (?, ?)".
     */
    private fun buildInsertQuery(flags: Array<out IBGFeatureFlag>) =
        """
        INSERT INTO features_flags
        (features_flags_key,features_flags_value)
        Values ${flags.joinToString(", ") { "(?, ?)" }}
        """.trimIndent()


    override fun trimToLimit(limit: Int): Int {
        var rowsDeletedCount = 0
        runCatching {
            // deletes every row except the newest [limit] ones
            val trimQueryString =
                "SELECT features_flags_id \nFROM features_flags\nORDER BY features_flags_id DESC LIMIT ? OFFSET ?"

            // In SQLite, LIMIT -1 leaves the subquery unbounded while OFFSET skips the newest
            // limit ids; with 250 rows and limit 200, the 50 lowest ids are deleted. The returned
            // count stays 0 if the delete throws.
            rowsDeletedCount = dbManager.delete(
                "features_flags",
                "features_flags_id IN (${trimQueryString})",
                mutableListOf(
                    IBGWhereArg("-1", true),
                    IBGWhereArg(limit.toString(), true),
                )
            )
        }.logError("Delete features flags from DataBase when reached limit failed", tag = "IBG-Core")
        return rowsDeletedCount
    }

    private fun deleteMatchingFlags(
        storedFlags: List<IBGFeatureFlag>,
        flagsToBeInserted: List<IBGFeatureFlag>,
    ) {
        // Only incoming keys already present in storedFlags are deleted, so when nothing is stored
        // no delete runs.
        if (storedFlags.isNotEmpty()) {
            flagsToBeInserted.toSet()
                .filter { newFlag ->
                    storedFlags.any { it.key == newFlag.key }
                }
                .takeIf { it.isNotEmpty() }
                ?.map { it.key }
                ?.let { deleteByKeys(it) }
        }
    }

    override fun deleteByKeys(featureFlagKeys: List<String>) {
        // Duplicate keys collapse, so each distinct key gets one delete call, which removes every
        // row carrying that key.
        featureFlagKeys.toSet().forEach {
            val whereArgs = listOf(
                IBGWhereArg(it, false)
            )

            dbManager.delete(
                "features_flags",
                "features_flags_key = ?",
                whereArgs
            )
        }
    }

    override fun fetchFlags(percentage: Float): List<IBGFeatureFlag> {
        val featureFlags = mutableListOf<IBGFeatureFlag>()

        // only the given share of the store limit is read
        val limit = (FeaturesFlagServiceLocator.featuresFlagsConfigsProvider.storeLimit * percentage).roundToInt()

        var cursor: IBGCursor? = null

        try {
            cursor = dbManager.query(
                "features_flags",
                null,
                null,
                null,
                null,
                null,
                null,
                limit.toString(),
            )

            if (cursor?.moveToFirst() == true) {
                do {
                    val featureFlagKey = cursor.getString(
                        cursor.getColumnIndexOrThrow("features_flags_key")
                    )

                    val featureFlagValue = cursor.getString(
                        cursor.getColumnIndexOrThrow("features_flags_value")
                    )
                    featureFlags.add(IBGFeatureFlag(featureFlagKey, featureFlagValue))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // On error the flags read so far are still returned, and the finally block closes the
            // cursor on both paths.
            IBGDiagnostics.reportNonFatalAndLog(e, "Error while getting Features flags from DB:  ${e.message}", "IBG-Core")
        } finally {
            cursor?.close()
        }

        return featureFlags
    }

    override fun deleteAll() {
        // Passes no where clause, so every row in features_flags is removed.
        dbManager.delete("features_flags", null, null)
    }

}
