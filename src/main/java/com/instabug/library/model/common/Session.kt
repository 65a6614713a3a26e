package com.instabug.library.model.common

/** A running SDK session: its id and its start time in milliseconds. */
class Session(val id: String, val startTime: Long)
