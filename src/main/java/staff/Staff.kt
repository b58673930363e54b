/*
 * Loads the staff directory and shows it as a filterable list. StaffViewModel fetches everyone
 * when created and again on each search, keeps the outcome in staff as loading, success or error
 * with the last data carried along, and derives items by applying the last department filter.
 * StaffAdapter reads items directly, so it shows changes only when its owner refreshes it; e-mail
 * and phone taps go out as one-shot events.
 */
package staff

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import base.LiveEvent
import base.safeNavigate
import com.branelor.bryantx.R
import com.branelor.media.staff.ui.StaffFragmentDirections
import common.BaseViewModel
import common.Resource
import java.io.Serializable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import network.ApiClient
import retrofit2.http.GET
import retrofit2.http.Query
import stafffilter.StaffFilter

/**
 * Serializable so a member can travel in a navigation argument bundle.
 */
data class Staff(val name: String = "", val department: String? = null, val email: String? = null, val phoneNumber: String = "", val link: String? = null) : Serializable

interface StaffApi {
    @GET("api/v1/staff")
    suspend fun staff(@Query("search") search: String?): List<Staff>
}

class StaffViewModel : BaseViewModel() {
    @JvmField
    val staff = MutableLiveData<Resource<List<Staff>>>()
    val filter = MutableLiveData<StaffFilter?>()
    private var applied: StaffFilter? = null
    val items = MutableLiveData<List<Staff>>(emptyList())
    val isLoading = staff.map { it is Resource.Loading }
    /**
     * Re-evaluated only when items changes, reading staff at that moment: an empty success gives
     * true, an empty list after an error gives false.
     */
    val isEmpty = items.map { it.isEmpty() && staff.value is Resource.Success }
    val selectedEmail = LiveEvent<String?>()
    val selectedPhone = LiveEvent<String?>()

    init {
        viewModelScope.launch { load(null) }
    }

    /** Waits first: the next keystroke cancels this search before it reaches the API. */
    suspend fun search(query: String) {
        delay(300)
        load(query)
    }

    private suspend fun load(query: String?) {
        // Loading keeps the old data so the list stays filled while fetching.
        staff.value = Resource.Loading(staff.value?.data)
        staff.value = try {
            Resource.Success(ApiClient.create(StaffApi::class.java).staff(query))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Resource.Error(e.message, staff.value?.data)
        }
        // Runs after errors too, so items reflect whatever data was kept.
        applyFilter(applied)
    }

    fun applyFilter(filter: StaffFilter?) {
        applied = filter
        // Departments must match exactly: with filter Math, staff whose department is null or math
        // are dropped, and a null filter keeps everyone.
        items.value = staff.value?.data.orEmpty().filter { filter == null || it.department == filter.department }
    }
}

class StaffAdapter(private val viewModel: StaffViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * items starts as an empty list and is only set to non-null lists, so the assertion holds.
     */
    override fun getItemCount() = viewModel.items.value!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.staff_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val member = viewModel.items.value!![position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.staffName).text = member.name
        view.findViewById<TextView>(R.id.staffEmail).apply {
            text = member.email
            setOnClickListener { viewModel.selectedEmail.value = member.email }
        }
        view.findViewById<TextView>(R.id.staffPhone).apply {
            text = member.phoneNumber
            setOnClickListener { viewModel.selectedPhone.value = member.phoneNumber }
        }
        view.setOnClickListener {
            // The position is within the filtered items, not the full staff list.
            it.findNavController().safeNavigate(StaffFragmentDirections.actionStaffFragmentToStaffDetailBottomSheet(position, member))
        }
    }
}

class StaffItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item, including the last, gets the gap below it.
        outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.item_gap)
    }
}
