/*
 * Builds and sends a submission for one assignment. Description text, picked files, camera photos
 * and links are turned into attachments shown in a list, and a question form sends questions. The
 * view model is created with the assignment id from the nav args. Its UI events switch the form to
 * a success view or reset the question form. Description text syncs both ways between the input
 * and the view model.
 */
package com.branelor.app.submit_assignment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.navArgs
import app.filters.FragmentObserver
import app.main.callbacks.ActionClickListener
import app.main.callbacks.UiStateObserver
import app.submitassignment.AddAttachmentLambda
import app.submitassignment.AddLinkLambda
import app.submitassignment.ReturnToAssignmentLambda
import app.submitassignment.SubmitAssignmentFragmentArgs
import app.submitassignment.SubmitAssignmentObserver
import app.submitassignment.SubmitAssignmentViewModel
import assignmentbinding.SubmitAssignmentBinding
import attachments.AttachmentAdapter
import attachments.AttachmentType
import com.branelor.attachments.provider.domain.Attachment
import com.branelor.bryantx.R
import com.branelor.image_editor.ImageEditorActivity
import common.showSnackbarResource
import java.io.File
import kotlinx.coroutines.launch
import links.SubmitLinkResponse
import mediasource.MediaSourceDialog

class SubmitAssignmentFragment : Fragment() {
    val args: SubmitAssignmentFragmentArgs by navArgs()
    val viewModel: SubmitAssignmentViewModel by viewModels {
        viewModelFactory { initializer { SubmitAssignmentViewModel(requireActivity().application, args.assignmentId) } }
    }
    lateinit var binding: SubmitAssignmentBinding
    /**
     * A row tap passes the row's position to the view model.
     */
    val adapter = AttachmentAdapter { viewModel.setAttachmentPosition(it) }

    /**
     * The URI string is used as both id and url, and its last path segment, or else the whole
     * string, as name; a null URI is passed on as null.
     */
    private fun attach(uri: Uri?, type: AttachmentType) =
        AddAttachmentLambda(this)(uri?.let { Attachment("$it", it.lastPathSegment ?: "$it", "$it", type.name) })

    /**
     * GetContent gives null when the picker is cancelled.
     */
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { attach(it, AttachmentType.FILE) }
    /**
     * The photo arrives as a preview bitmap, or null when cancelled.
     */
    private val takePhoto = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            // The timestamp in the name keeps photos apart in the cache directory.
            val file = File(requireContext().cacheDir, "photo_${System.currentTimeMillis()}.png")
            // PNG is lossless, so the quality value 100 is ignored.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            attach(Uri.fromFile(file), AttachmentType.IMAGE)
            // The photo is attached before the editor opens; the editor gets the same file URI,
            // and no result from it is read here.
            startActivity(Intent(requireContext(), ImageEditorActivity::class.java).putStringArrayListExtra(ImageEditorActivity.EXTRA_IMAGES, arrayListOf("${Uri.fromFile(file)}")))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        SubmitAssignmentBinding(inflater.inflate(R.layout.submit_assignment, container, false)).also { binding = it }.root

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        val question = binding.haveQuestionView.binding
        binding.attachmentList.adapter = adapter
        viewModel.attachments.observe(viewLifecycleOwner, FragmentObserver(this, 2))
        viewModel.attachmentPosition.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 0))
        viewModel.questionError.observe(viewLifecycleOwner, UiStateObserver(this, 1))
        viewModel.isLoading.observe(viewLifecycleOwner) { binding.progress.isVisible = it }
        viewModel.errorMessage.observe(viewLifecycleOwner) { view.showSnackbarResource(it, true) }
        viewModel.description.observe(viewLifecycleOwner) {
            // Sets the text only when it differs, so the doAfterTextChanged below does not write
            // the same value back and move the cursor.
            if ("${binding.descriptionInput.text}" != it.orEmpty()) binding.descriptionInput.setText(it)
        }
        binding.descriptionInput.doAfterTextChanged { viewModel.description.value = "$it" }
        binding.submitButton.setOnClickListener { viewModel.submit() }
        binding.returnButton.setOnClickListener(ActionClickListener(ReturnToAssignmentLambda(this), 1))
        binding.addLinkButton.setOnClickListener {
            // The trimmed link, or null when blank, is handed on, and the field is cleared either
            // way.
            AddLinkLambda(this)(binding.linkInput.text.trim().takeIf { it.isNotEmpty() }?.let { SubmitLinkResponse("$it") })
            binding.linkInput.text = null
        }
        binding.attachButton.setOnClickListener {
            val dialog = MediaSourceDialog()
            // Any option other than camera opens the file picker for all MIME types.
            dialog.onSelectedOption = { if (it == MediaSourceDialog.Option.CAMERA) takePhoto.launch(null) else pickFile.launch("*/*") }
            dialog.show(childFragmentManager, null)
        }
        question.primaryButton.setOnClickListener {
            // Both buttons stay disabled until a UI event other than success arrives.
            question.primaryButton.isEnabled = false
            question.secondaryButton.isEnabled = false
            viewModel.askQuestion("${question.questionInput.text}")
        }
        question.secondaryButton.setOnClickListener { question.questionInput.text = null }
        viewLifecycleOwner.lifecycleScope.launch {
            // collect suspends for as long as the view's lifecycle scope is active.
            viewModel.uiEvents.collect {
                if (it == SubmitAssignmentViewModel.UiEvent.ShowSuccess) {
                    binding.form.isVisible = false
                    binding.successView.isVisible = true
                } else {
                    // Clears replayed events so a recreated view does not see this one again.
                    viewModel.uiEvents.resetReplayCache()
                    question.questionInput.text = null
                    question.primaryButton.isEnabled = true
                    question.secondaryButton.isEnabled = true
                    view.showSnackbarResource(R.string.question_sent)
                }
            }
        }
    }
}
