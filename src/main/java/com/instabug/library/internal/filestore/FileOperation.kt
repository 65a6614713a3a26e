/*
 * One file-store step that turns an input into an output.
 */
package com.instabug.library.internal.filestore

fun interface FileOperation<in In, out Out> {
    operator fun invoke(input: In): Out
}
