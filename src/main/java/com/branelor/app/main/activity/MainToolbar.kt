package com.branelor.app.main.activity

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.MaterialToolbar

/** The main screen's toolbar: shows the organization alias of the selected room under the title. */
class MainToolbar(context: Context, attrs: AttributeSet? = null) : MaterialToolbar(context, attrs) {
    fun setOrganizationAlias(alias: String?) {
        subtitle = alias
    }
}
