/*
 * Loads the view model's form URL into a WebView with JavaScript on, and submits the page's first
 * form from a native button.
 */
package com.branelor.media.forms.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.filters.ObserverDispatcher
import app.main.callbacks.UiStateObserver
import com.branelor.bryantx.R
import formsbinding.FormsBinding
import formsmodel.FormsViewModel
import livefeed.LiveFeedHub

/** The web form of the live feed's FORMS section. */
class FormsFragment : Fragment(R.layout.forms) {
    val viewModel: FormsViewModel by viewModels()
    lateinit var binding: FormsBinding
    lateinit var bSubmit: Button
    var submitting = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FormsBinding(view)
        bSubmit = binding.submitButton
        // JavaScript must be on for the evaluateJavascript call below to run the page's submit.
        binding.webView.settings.javaScriptEnabled = true
        LiveFeedHub.sections.observe(viewLifecycleOwner, UiStateObserver(this, 6))
        viewModel.formUrl.observe(viewLifecycleOwner) { binding.webView.loadUrl(it) }
        viewModel.submitted.observe(viewLifecycleOwner, ObserverDispatcher(this, 8))
        bSubmit.setOnClickListener {
            // The script result is not awaited, so submitted becomes true as soon as the script is
            // queued, whether or not the page accepted it.
            binding.webView.evaluateJavascript("document.forms[0].submit()", null)
            viewModel.submitted.value = true
        }
    }
}
