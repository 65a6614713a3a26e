package com.instabug.library.internal.storage.cache.dbv2

/**
 * A value bound to a `?` of a where clause. [safe] marks a value that holds no user data.
 */
class IBGWhereArg(val value: String, val safe: Boolean)
