/*
 * Enumerates the four frame rate choices a scanner configuration can hold.
 */
package app.scanner

enum class FrameRate {
    fps30,
    fps60,
    fps120,
    fps240,
}
