/*
 * Declares one step migrating ANR data with a context, returning its result.
 */
package com.instabug.bganr

import android.content.Context

internal interface AnrMigrator {
    fun migrate(ctx: Context): MigrationResult
}
