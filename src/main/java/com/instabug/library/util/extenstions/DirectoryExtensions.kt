package com.instabug.library.util.extenstions

import com.instabug.library.internal.filestore.Directory
import java.io.File

/** The same path as a file-store [Directory]; null for a root path. */
fun File.toDirectory(): Directory? = parentFile?.let { Directory(it, name) }
