/*
 * Totals the on-disk size of a list of session directories by adding a logs size and a screenshots
 * size for each one; an empty list gives 0.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation

internal class SessionSizeCalculator : FileOperation<List<SessionDirectory>, Long> {

    override fun invoke(input: List<SessionDirectory>): Long {
        return input.sumOf { getSessionSize(it) }
    }

    private fun getSessionSize(dir: SessionDirectory): Long {
        return getLogsSize(dir) + getScreenshotsSize(dir)
    }

    private fun getLogsFileSize(dir: SessionDirectory): Long? {
        val logsFile = dir.logsFile
        return if (logsFile.exists()) logsFile.length() else null
    }

    private fun getLogsCheckpointFileSize(dir: SessionDirectory): Long? {
        val checkpointFile = dir.logsCheckpointFile
        return if (checkpointFile.exists()) checkpointFile.length() else null
    }

    private fun getLogsSize(dir: SessionDirectory): Long {
        // The live logs file takes precedence over the checkpoint: with a 300-byte logs file and a
        // 500-byte checkpoint, 300 is counted; with neither file, 0.
        return getLogsFileSize(dir) ?: getLogsCheckpointFileSize(dir) ?: 0L
    }

    private fun getScreenshotsDirSize(dir: SessionDirectory): Long? {
        val screenshotDir = dir.screenshotsDirectory
        return if (screenshotDir.exists()) {
            // An existing but empty directory sums to 0, not null, so the zip is then ignored;
            // only a null listFiles result falls back to the zip.
            screenshotDir.listFiles()?.sumOf { it.length() }
        } else null
    }

    private fun getScreenshotsFileSize(dir: SessionDirectory): Long? {
        val screenshotsFile = dir.screenshotsCheckpointZip
        return if (screenshotsFile.exists()) screenshotsFile.length() else null
    }

    private fun getScreenshotsSize(dir: SessionDirectory): Long {
        return getScreenshotsDirSize(dir) ?: getScreenshotsFileSize(dir) ?: 0L
    }
}
