/*
 * Maps barcode format names to distinct power-of-two flags and builds the reverse lookup from flag
 * to name; since every value is unique, inverting the map loses no entry.
 */
package app.scanner

object BarcodeFormats {
    val barcodeFormatMap = hashMapOf<String, Int>(
        "code128" to 1,
        "code39" to 2,
        "code93" to 4,
        "codabar" to 8,
        "dataMatrix" to 16,
        "ean13" to 32,
        "ean8" to 64,
        "itf" to 128,
        "qr" to 256,
        "upcA" to 512,
        "upcE" to 1024,
        "pdf417" to 2048,
        "aztec" to 4096,
    )

    val barcodeNameMap = barcodeFormatMap.map { it.value to it.key }.toMap()
}
