/*
 * Shows an assignment's submission in a single text view: the description, then each attachment
 * name, one per line. The fetch runs in the view lifecycle scope with the assignmentId argument.
 * Any failure sets a string resource id on message, which SubmitAssignmentObserver receives.
 */
package com.branelor.app.submit_assignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.submitassignment.SubmitAssignmentApi
import app.submitassignment.SubmitAssignmentObserver
import com.branelor.bryantx.R
import filtersbinding.PlainBinding
import kotlinx.coroutines.launch
import network.ApiClient

// The submitted work of an assignment: its text and attachment names.
class ViewAssignmentFragment : Fragment() {
    lateinit var binding: ViewDataBinding
    val message = MutableLiveData<Int>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(requireContext()).also { text ->
        binding = object : PlainBinding(text) {}
        message.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 1))
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // requireArguments and the !! throw inside the try, so a missing id is also
                // reported as a load error.
                val s = ApiClient.create(SubmitAssignmentApi::class.java).submission(requireArguments().getString("assignmentId")!!)
                // A null attachment list adds no lines after the description.
                text.text = (listOf(s.description) + s.attachments.orEmpty().map { it.name }).joinToString("\n")
            } catch (e: Exception) {
                message.value = R.string.submission_load_error
            }
        }
    }
}
