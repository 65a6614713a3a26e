/*
 * Runs the compressor over every session directory, then the screenshot zipper over every one, and
 * returns the session ids in input order; the two passes never interleave.
 */
package com.instabug.library.sessionreplay

import com.instabug.library.internal.filestore.FileOperation

internal class CompositeFileOperation(
    private val compressor: FileOperation<SessionDirectory, *> = getCompressor(),
    private val screenshotZipper: FileOperation<SessionDirectory, *> = ScreenshotZipper(),
) : FileOperation<List<SessionDirectory>, List<String>> {

    override fun invoke(input: List<SessionDirectory>): List<String> {
        input.forEach { compressor(it) }
        input.forEach { screenshotZipper(it) }
        return input.map { it.sessionId }
    }
}
