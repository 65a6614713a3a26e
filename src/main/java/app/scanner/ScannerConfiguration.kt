/*
 * Holds one scan's settings: format flags, mode, resolution, frame rate and lens.
 */
package app.scanner

data class ScannerConfiguration(
    val formats: IntArray,
    val mode: ScanMode,
    val resolution: ScannerResolution,
    val framerate: FrameRate,
    val position: LensFacing,
)
