package com.instabug.example

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

/** The example's one screen. */
class ExampleActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Hello from the example app" })
    }
}
