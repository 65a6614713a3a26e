/*
 * Runs the old operation, discards its result, then returns the new operation's result on the same
 * input.
 */
package com.instabug.library.internal.filestore

class ChainedFileOperation<In, Out>(
    private val oldOperation: FileOperation<In, *>,
    private val newOperation: FileOperation<In, Out>
) : FileOperation<In, Out> {
    override fun invoke(input: In): Out {
        return oldOperation(input).let { newOperation(input) }
    }
}
