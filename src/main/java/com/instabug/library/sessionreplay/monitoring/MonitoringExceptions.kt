package com.instabug.library.sessionreplay.monitoring

/**
 * A failure of a session replay file or bitmap step, handed to the monitor.
 */
open class MonitoringException(cause: Throwable?) : Exception(cause)

/**
 * Each subclass only names the step that failed; the throwable that failed it is kept as the
 * cause.
 */
class SessionFileOperationException(cause: Throwable) : MonitoringException(cause)

class LogWriteException(cause: Throwable) : MonitoringException(cause)

class ScreenshotWriteException(cause: Throwable) : MonitoringException(cause)

class ZipWriteException(cause: Throwable) : MonitoringException(cause)
