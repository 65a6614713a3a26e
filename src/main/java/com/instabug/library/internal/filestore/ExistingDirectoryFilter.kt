package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.takeIfExists

class ExistingDirectoryFilter(private val directorySelector: DirectorySelector) : DirectorySelector {
    override fun invoke(input: Directory): Directory? {
        // Null when the wrapped selector gives null or a directory that does not exist.
        return input.let(directorySelector::invoke)?.takeIfExists()
    }
}
