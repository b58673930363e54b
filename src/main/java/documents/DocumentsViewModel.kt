/*
 * Holds document folders and files for a documents screen. load fetches the folders, maps them
 * through FolderMapper and then marks loading done. loadFiles sets a folder's files one at a time,
 * and createFolder reports its call in created as a Resource. The view model observes created
 * itself with an ObserverDispatcher until onCleared removes it.
 */
package documents

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.filters.ObserverDispatcher
import com.branelor.materials.documents.ui.models.DocumentsFolderUI
import common.Resource
import documentsmodels.DocumentsFolder
import kotlinx.coroutines.launch
import network.roomsApi
import teamfoldersmodels.TeamFoldersFileUI

interface FolderNavigator {
    fun openFolder(folder: DocumentsFolderUI)
}

class FolderMapper {
    /**
     * A null folder maps to id 0 and an empty name.
     */
    fun map(folder: DocumentsFolder?) = DocumentsFolderUI(folder?.id ?: 0L, folder?.name.orEmpty())
}

class DocumentsViewModel : ViewModel() {
    @JvmField val folderMapper = FolderMapper()
    @JvmField val folders = MutableLiveData<List<DocumentsFolderUI>>(emptyList())
    @JvmField val lastFolderId = MutableLiveData<Long>()
    @JvmField val loaded = MutableLiveData(false)
    /**
     * busy stays true until load has finished, whether or not the call succeeded.
     */
    val busy = loaded.map { !it }
    val picked = MutableLiveData<DocumentsFolderUI>()
    val files = MutableLiveData<TeamFoldersFileUI>()
    val created = MutableLiveData<Resource<DocumentsFolder>>()
    private val observer = ObserverDispatcher(this, 5).also { created.observeForever(it) }

    /**
     * Returns a mutable copy, so callers can change it without touching the value held in folders.
     */
    fun currentFolders() = folders.value.orEmpty().toMutableList()

    fun load() = viewModelScope.launch {
        // A failed call keeps the previous folders, and loaded is still set to true afterwards.
        runCatching { roomsApi.folders() }.onSuccess { folders.value = it.map(folderMapper::map) }
        loaded.value = true
    }

    /**
     * Each file is set on files in turn, so an observer that is not active sees only the last one.
     * A failed call sets nothing.
     */
    fun loadFiles(folderId: Long) = viewModelScope.launch { runCatching { roomsApi.files(folderId) }.getOrNull()?.forEach { files.value = it } }

    fun createFolder(name: String) {
        // Loading is set before the call starts, and then Success or Error with the exception's
        // message replaces it.
        created.value = Resource.Loading()
        viewModelScope.launch { created.value = runCatching { Resource.Success(roomsApi.createFolder(name)) }.getOrElse { Resource.Error(it.message) } }
    }

    override fun onCleared() = created.removeObserver(observer)
}
