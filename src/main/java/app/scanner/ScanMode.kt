/*
 * Enumerates the three scanning modes a scanner configuration can carry.
 */
package app.scanner

enum class ScanMode {
    pauseDetection,
    pauseVideo,
    continuous,
}
