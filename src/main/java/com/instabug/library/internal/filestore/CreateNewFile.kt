package com.instabug.library.internal.filestore

import com.instabug.library.util.extenstions.createNewFileDefensive
import com.instabug.library.util.extenstions.mkdirsDefensive

/**
 * Creates the selected file, with its missing parent directories; an existing file is kept.
 */
class CreateNewFile<D : Directory>(private val fileSelector: FileSelector<D>) : FileOperation<D, Unit> {
    override fun invoke(input: D) {
        // Nothing happens when no file is selected or the file already exists.
        fileSelector(input)?.takeUnless { it.exists() }?.run {
            // Parents come first, since creating the file fails without them.
            parentFile?.takeUnless { it.exists() }?.mkdirsDefensive()
            createNewFileDefensive()
        }
    }
}
