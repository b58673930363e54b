/*
 * Lists folders, each row a clickable title over a nested list of that folder's files. A row's
 * FilesAdapter is not filled from the folder item: it is emptied when the row is bound to another
 * folder, and addOrReplace then accepts only files whose folderId matches. Every created row also
 * observes the shared updates live data for as long as owner lives.
 */
package teamfolders

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.main.callbacks.UiStateObserver
import com.branelor.materials.documents.ui.models.DocumentsFolderUI
import roomsui.EqualDiff
import roomsui.TextHolder
import roomsui.recycler
import teamfoldersmodels.TeamFoldersFileUI

class TeamFoldersAdapter(
    private val owner: LifecycleOwner,
    private val updates: LiveData<TeamFoldersFileUI>,
    private val onFolder: (DocumentsFolderUI) -> Unit,
    private val onFile: (TeamFoldersFileUI) -> Unit,
) : ListAdapter<DocumentsFolderUI, TeamFoldersAdapter.FileViewHolder>(EqualDiff()) {

    class FilesAdapter(private val onFile: (TeamFoldersFileUI) -> Unit) : RecyclerView.Adapter<TextHolder>() {
        /**
         * 0 until the row is first bound, so an unbound adapter accepts files of folder 0.
         */
        var folderId = 0L
        val files = mutableListOf<TeamFoldersFileUI>()

        /** Adds a file of this folder, or replaces it by id. */
        fun addOrReplace(file: TeamFoldersFileUI) {
            if (file.folderId != folderId) return
            val index = files.indexOfFirst { it.id == file.id }
            // With files of ids 1 and 2, an update with id 2 replaces the second in place and one
            // with id 3 is appended.
            if (index < 0) files += file else files[index] = file
            notifyDataSetChanged()
        }

        override fun getItemCount() = files.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextHolder(parent)
        override fun onBindViewHolder(holder: TextHolder, position: Int) = files[position].let { holder.bind(it.name) { onFile(it) } }
    }

    class FileViewHolder(val title: TextView, @JvmField val filesAdapter: FilesAdapter) : RecyclerView.ViewHolder(
        LinearLayout(title.context).apply { orientation = LinearLayout.VERTICAL; addView(title); addView(recycler(context, filesAdapter)) }
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FileViewHolder(TextView(parent.context), FilesAdapter(onFile)).also { updates.observe(owner, UiStateObserver(it, 9)) }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val folder = getItem(position)
        holder.title.text = folder.name
        holder.title.setOnClickListener { onFolder(folder) }
        // Files are cleared only when the row changes folders; rebinding the same folder keeps
        // them.
        if (holder.filesAdapter.folderId != folder.id) holder.filesAdapter.run { folderId = folder.id; files.clear(); notifyDataSetChanged() }
    }
}
