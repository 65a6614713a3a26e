package com.instabug.bganr

import java.io.File

/**
 * A session's trace file is "trace-bl.txt" while it waits for its exit (the baseline),
 * "trace-vld.txt" once it holds an ANR trace and "trace-mig.txt" once migrated.
 */
internal object TraceFileLocator {
    /**
     * Not private, so BaselineWriter can create it.
     */
    const val BASELINE = "trace-bl.txt"
    private const val VALIDATED = "trace-vld.txt"

    fun find(dir: File): File? = File(dir, BASELINE).takeIf { it.exists() }

    fun findValidated(dir: File): File? = File(dir, VALIDATED).takeIf { it.exists() }
}

internal object BaselineWriter {
    fun createBaseline(sessionDir: File) {
        sessionDir.mkdirs()
        // The directory is made first; an existing baseline is left untouched.
        File(sessionDir, TraceFileLocator.BASELINE).createNewFile()
    }
}
