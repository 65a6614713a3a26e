/*
 * Base type for a directory that also acts as a span parent.
 */
package com.instabug.library.internal.filestore

import java.io.File

abstract class SelectionContext(parent: File, child: String) :
    Directory(parent, child),
    SpanParent
