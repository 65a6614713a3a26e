/*
 * Wraps another directory selector and passes its choice on only when that directory exists on
 * disk, else null.
 */
package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.takeIfExists

class ExistingDirectoryFilter(private val directorySelector: DirectorySelector) : DirectorySelector {
    override fun invoke(input: Directory): Directory? {
        return input.let(directorySelector::invoke)?.takeIfExists()
    }
}
