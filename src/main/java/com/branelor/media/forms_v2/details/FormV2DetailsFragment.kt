/*
 * Loads one form by id, shows its name and submits it. The view model reads formId from its
 * SavedStateHandle and fetches the form when created. The fragment shows the loaded name and sends
 * each button tap to submit, whose outcome comes back as a one-shot Event.
 */
package com.branelor.media.forms_v2.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.observers.ValueDispatcher
import com.branelor.bryantx.R
import com.branelor.media.forms_v2.provider.domain.models.FormV2
import com.branelor.media.mediaApi
import common.Event
import formbinding.FormV2DetailsBinding
import kotlinx.coroutines.launch

/** The form of the "formId" argument; [submitResult] is true when a submission failed. */
class FormV2DetailsViewModel(handle: SavedStateHandle) : ViewModel() {
    /**
     * Without a formId argument the id falls back to 0.
     */
    private val formId: Long = handle["formId"] ?: 0L
    @JvmField var form: FormV2? = null
    val loaded = MutableLiveData<FormV2>()
    val submitResult = MutableLiveData<Event<Boolean>>()

    init {
        // A failed fetch leaves form null and loaded without a value.
        viewModelScope.launch { runCatching { mediaApi().formV2(formId) }.onSuccess { form = it; loaded.value = it } }
    }

    fun submit() {
        // A thrown error and a non-2xx reply both give Event(true); only a successful reply gives
        // Event(false). A 500 reply, for example, has isSuccessful false, which is negated to
        // true.
        viewModelScope.launch { submitResult.value = Event(!runCatching { mediaApi().submitFormV2(formId).isSuccessful }.getOrDefault(false)) }
    }
}

class FormV2DetailsFragment : Fragment(R.layout.form_v2_details) {
    val viewModel: FormV2DetailsViewModel by viewModels()
    private lateinit var binding: FormV2DetailsBinding

    /**
     * Calling this before onViewCreated throws, since binding is lateinit.
     */
    fun requireBinding() = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = FormV2DetailsBinding(view)
        viewModel.loaded.observe(viewLifecycleOwner) { binding.nameText.text = it.name }
        viewModel.submitResult.observe(viewLifecycleOwner, ValueDispatcher(this, 4))
        binding.submitButton.setOnClickListener { viewModel.submit() }
    }
}
