/*
 * Checks that barcode format names map to flags and back, and that the scanner enums are looked up
 * by their lowercase names.
 */
package app.scanner

import org.junit.Assert.assertEquals
import org.junit.Test

class ScannerConfigurationTest {

    @Test
    fun `format names become flags and back in a configuration`() {
        val config = ScannerConfiguration(
            formats = listOf("qr", "ean13").map { BarcodeFormats.barcodeFormatMap.getValue(it) }.toIntArray(),
            mode = ScanMode.valueOf("continuous"),
            resolution = ScannerResolution.valueOf("hd720"),
            framerate = FrameRate.valueOf("fps60"),
            position = LensFacing.valueOf("back"),
        )

        // The two format flags, combined with bitwise or, must give 288.
        assertEquals(288, config.formats.reduce { acc, flag -> acc or flag })
        // Mapping the flags back gives the names in their original order.
        assertEquals(listOf("qr", "ean13"), config.formats.map { BarcodeFormats.barcodeNameMap[it] })
        // Every format name appears as a value of the reverse map, so both maps cover the same
        // names.
        assertEquals(BarcodeFormats.barcodeFormatMap.keys, BarcodeFormats.barcodeNameMap.values.toSet())
        // fps60 must be the second FrameRate constant.
        assertEquals(1, config.framerate.ordinal)
    }
}
