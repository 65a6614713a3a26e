/*
 * A directory named child inside parent, usable as a File.
 */
package com.instabug.library.internal.filestore

import java.io.File

open class Directory(parent: File, child: String) : File(parent, child)
