/*
 * Pages a room's classwork from ClassworkApi through the Paging library. Setting a room id makes
 * switchMap build a new paged list whose data source fetches pages synchronously. As a side
 * effect, each response publishes its submissionsLocked flag through submissionState. refresh
 * invalidates the current source, so the builder creates a fresh Pages for the same room.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import com.branelor.classwork.data.ClassworkApi
import common.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import model.ClassworkUiModels
import network.ApiClient
import submission.SubmissionState
import timber.log.Timber

/** The selected room's classwork, paged, and whether it takes submissions. */
class ClassworkViewModel : BaseViewModel() {
    private val api = ApiClient.create(ClassworkApi::class.java)
    private val locked = MutableStateFlow(SubmissionState(false))
    private val roomId = MutableLiveData<Long>()

    @JvmField
    val submissionState: StateFlow<SubmissionState> = locked

    val classwork = roomId.switchMap { id ->
        LivePagedListBuilder(object : DataSource.Factory<Int, ClassworkUiModels>() {
            override fun create() = Pages(id)
        }, PAGE_SIZE).build()
    }

    fun load(roomId: Long) {
        // Skipping an unchanged id keeps switchMap from rebuilding the paged list and refetching
        // from page 1.
        if (this.roomId.value != roomId) this.roomId.value = roomId
    }

    fun refresh() {
        classwork.value?.dataSource?.invalidate()
    }

    private inner class Pages(private val roomId: Long) : PageKeyedDataSource<Int, ClassworkUiModels>() {
        /**
         * Any exception is logged and becomes an empty page with no next key, which ends paging. A
         * null body gives the same result without a log entry.
         */
        private fun fetch(page: Int): Pair<List<ClassworkUiModels>, Int?> = try {
            val body = api.classwork(roomId, page, PAGE_SIZE).execute().body()
            body?.let { locked.value = SubmissionState(it.submissionsLocked) }
            Pair(body?.items.orEmpty().map { it.toUiModel() }, body?.nextPage)
        } catch (e: Exception) {
            Timber.e(e, "Classwork of room %d not loaded", roomId)
            Pair(emptyList(), null)
        }

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, ClassworkUiModels>) =
            fetch(1).let { callback.onResult(it.first, null, it.second) }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, ClassworkUiModels>) =
            fetch(params.key).let { callback.onResult(it.first, it.second) }

        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, ClassworkUiModels>) {}
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
