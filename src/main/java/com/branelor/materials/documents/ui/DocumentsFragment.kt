/*
 * Builds the documents screen in code: a folder-name field with a create button, a text view for
 * file content, and a list of team folders. DocumentsViewModel and ContentViewModel back them. The
 * list's two callbacks either record the picked item or load its content by id, and openFolder
 * loads a folder's files. The create button follows the shared MainViewModel's enabled value.
 */
package com.branelor.materials.documents.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.main.callbacks.MainViewModel
import app.main.callbacks.UiStateObserver
import app.submitassignment.SubmitAssignmentObserver
import com.branelor.bryantx.R
import com.branelor.materials.documents.ui.models.DocumentsFolderUI
import content.ContentViewModel
import documents.DocumentsViewModel
import documents.FolderNavigator
import roomsui.ViewsBinding
import roomsui.recycler
import teamfolders.TeamFoldersAdapter

class DocumentsFragment : Fragment(), FolderNavigator {
    val mainViewModel: MainViewModel by activityViewModels()
    val viewModel: DocumentsViewModel by viewModels()
    val contentViewModel: ContentViewModel by viewModels()
    lateinit var binding: ViewsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ViewsBinding(requireContext()).also { binding = it }.root

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) = binding.run {
        val name = add(EditText(root.context).apply { setHint(R.string.folder_name) })
        // The name is read at tap time, so whatever the field holds then, empty included, goes to
        // createFolder.
        val create = button(R.string.create_folder).apply { setOnClickListener { viewModel.createFolder(name.text.toString()) } }
        val content = text()
        val adapter = TeamFoldersAdapter(viewLifecycleOwner, viewModel.files, { viewModel.picked.value = it }, { contentViewModel.load(it.id) })
        add(recycler(root.context, adapter))
        contentViewModel.content.observe(viewLifecycleOwner) { content.text = it }
        viewModel.folders.observe(viewLifecycleOwner) { adapter.submitList(it) }
        viewModel.picked.observe(viewLifecycleOwner, UiStateObserver(this@DocumentsFragment, 4))
        viewModel.busy.observe(viewLifecycleOwner, SubmitAssignmentObserver(this@DocumentsFragment, 6))
        mainViewModel.enabled.observe(viewLifecycleOwner) { create.isEnabled = it }
        // Loading only while loaded is not true keeps a recreated view from fetching the folders
        // again, since it gets the same view model.
        if (viewModel.loaded.value != true) viewModel.load()
    }

    override fun openFolder(folder: DocumentsFolderUI) {
        viewModel.loadFiles(folder.id)
    }
}
