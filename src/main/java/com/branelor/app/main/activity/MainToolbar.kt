package com.branelor.app.main.activity

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.MaterialToolbar

/** Shows the selected room's alias under the title. */
class MainToolbar(context: Context, attrs: AttributeSet? = null) : MaterialToolbar(context, attrs) {
    fun setOrganizationAlias(alias: String?) {
        subtitle = alias
    }
}
