package com.instabug.library.internal.filestore

class ChainedFileOperation(
    private val oldOperation: FileOperation,
    private val newOperation: FileOperation
) : FileOperation {
    override fun invoke(input: Directory): Any? {
        // Old runs first; only the result of the new operation is returned.
        return oldOperation(input).let { newOperation(input) }
    }
}
