/*
 * Checks the two row layouts of the features-request spinner adapter. The closed view at position
 * 1 shows that item's text. The drop-down rows are radio buttons, and only the row at
 * selectedIndex is checked.
 */
package com.instabug.featuresrequest.ui.featuresmain

import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.instabug.featuresrequest.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SpinnerItemAdapterTest {
    @Test
    fun `the closed row shows the item and the drop-down checks the selected one`() {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        // One layout is for the closed row and one for the drop-down rows. There are two items,
        // and index 1 is selected.
        val adapter = SpinnerItemAdapter(
            context, R.layout.ib_fr_spinner_item, R.layout.ib_fr_spinner_drop_down_item, arrayListOf("Top rated", "Recent")
        ).apply { selectedIndex = 1 }

        val closed = adapter.getView(1, null, parent) as TextView
        // Each drop-down row is built without a recycled view.
        val rows = (0..1).map { adapter.getDropDownView(it, null, parent) as RadioButton }

        assertEquals("Recent", closed.text.toString())
        assertEquals(listOf("Top rated" to false, "Recent" to true), rows.map { it.text.toString() to it.isChecked })
    }
}
