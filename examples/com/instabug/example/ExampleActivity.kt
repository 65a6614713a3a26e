/*
 * Builds the example's single screen in code: a vertical layout holding a greeting text and a
 * spinner that lists two sort orders through the SDK's spinner adapter with its two row layouts.
 */
package com.instabug.example

import android.app.Activity
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.instabug.featuresrequest.R
import com.instabug.featuresrequest.ui.featuresmain.SpinnerItemAdapter

/** The example's one screen: a greeting and the feature-requests sort spinner, its second row selected. */
class ExampleActivity : Activity() {
    lateinit var sortSpinner: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sorts = arrayListOf("Top rated", "Recently updated")
        sortSpinner = Spinner(this).apply {
            // Index 1 goes both to the adapter's selectedIndex and to the spinner's own selection,
            // so the closed spinner shows "Recently updated".
            adapter = SpinnerItemAdapter(context, R.layout.ib_fr_spinner_item, R.layout.ib_fr_spinner_drop_down_item, sorts)
                .apply { selectedIndex = 1 }
            setSelection(1)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "Hello from the example app" })
            addView(sortSpinner)
        })
    }
}
