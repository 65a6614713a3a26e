/*
 * Lists the scanner's four resolution choices in their declared order.
 */
package app.scanner

enum class ScannerResolution {
    sd480,
    hd720,
    hd1080,
    hd4k,
}
