/*
 * Supplies spinner rows from a list of strings, with one layout for the collapsed view and another
 * for drop-down rows. Each drop-down row has a radio button that is checked only at selectedIndex,
 * so callers must update that field to move the check mark. Both views reuse a recycled view when
 * one is given and otherwise inflate their layout.
 */
package com.instabug.featuresrequest.ui.featuresmain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.instabug.featuresrequest.R

/**
 * this custom adapter is used to set a custom selector on the spinner drop down items
 */

internal class SpinnerItemAdapter(
    private val context: Context,
    private val viewResourceId: Int,
    private val dropDownResourceId: Int,
    private val items: ArrayList<String>
) : ArrayAdapter<String>(context, viewResourceId, items) {

    var selectedIndex = 0 // index of the item shown as checked in the drop down

    override fun getDropDownView(position: Int, dropDownView: View?, parent: ViewGroup): View {
        val view = dropDownView ?: LayoutInflater.from(context).inflate(dropDownResourceId, parent, false)

        view?.apply {
            findViewById<RadioButton>(R.id.spinnerDropDownItemRadioButton)?.run {
                text = items[position]
                // With selectedIndex 2, only the third row is checked. A recycled row is reset
                // here, so an earlier check does not carry over.
                isChecked = position == selectedIndex
            }
        }

        return view ?: super.getView(position, null, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(viewResourceId, parent, false)

        view?.findViewById<TextView>(R.id.spinnerItemTextView)?.run {
            text = items[position]
        }

        return view ?: super.getView(position, null, parent)
    }
}
