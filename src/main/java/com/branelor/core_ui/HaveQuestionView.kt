/*
 * A LinearLayout that inflates have_question_view into itself and exposes the result as a binding.
 */
package com.branelor.core_ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import assignmentbinding.HaveQuestionBinding
import com.branelor.bryantx.R

class HaveQuestionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    @JvmField
    val binding = HaveQuestionBinding(View.inflate(context, R.layout.have_question_view, this))
}
