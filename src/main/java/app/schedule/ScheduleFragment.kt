/*
 * Shows the signed-in user's schedule and the detail of a chosen row. ScheduleViewModel fetches
 * and maps the schedule once, when created, and also serves as the CalendarView's view model.
 * ScheduleFragment observes the result and adds a text row per calendar event, course and
 * assignment; each row navigates to the detail destination with its id as the string argument key.
 * DetailFragment reads that key, maps it through DetailMapper with an AttachmentEntityKind and
 * writes the subject, body, author name and link into rows.
 */
package app.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.course.mapper.AttachmentEntityKind
import app.course.mapper.DetailMapper
import app.schedule.mapper.ScheduleMapper
import calendar.BaseCalendarViewModel
import com.branelor.bryantx.R
import com.branelor.calendar.ui.CalendarView
import common.Resource
import common.showSnackbar
import kotlinx.coroutines.launch
import network.ApiClient
import retrofit2.http.GET
import roomsui.ViewsBinding
import scheduledomain.ScheduleModel
import scheduleremote.RemoteSchedule

interface ScheduleApi {
    @GET("api/v1/schedule")
    suspend fun schedule(): RemoteSchedule
}

/** The signed-in user's schedule, mapped; also the CalendarView's months. */
class ScheduleViewModel : BaseCalendarViewModel() {
    val schedule = MutableLiveData<Resource<ScheduleModel>>()

    init {
        viewModelScope.launch {
            // The fetch runs once per view model. Any failure while fetching or mapping becomes a
            // Resource.Error carrying the exception's message.
            schedule.value = runCatching { Resource.Success(ScheduleMapper().mapToDomain(ApiClient.create(ScheduleApi::class.java).schedule())) }
                .getOrElse { Resource.Error(it.message) }
        }
    }
}

/** The month title, the months, the profile's name, then a row per event, course and assignment; a row opens its detail. */
class ScheduleFragment : Fragment() {
    val viewModel: ScheduleViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ViewsBinding(requireContext())
        viewModel.monthTitle.observe(viewLifecycleOwner, binding.text()::setText)
        binding.add(inflater.inflate(R.layout.schedule, binding.root as ViewGroup, false) as CalendarView).setViewModel(viewModel)
        // A result without data is treated as an error: its message is shown in a snackbar and no
        // rows are added.
        viewModel.schedule.observe(viewLifecycleOwner) { result ->
            val model = result.data ?: return@observe binding.root.showSnackbar(result.message.orEmpty(), true)
            // After the name, rows follow in a fixed order. Events come first, as start-end plus
            // course name and duration, then course room names, then assignment titles. Each id is
            // turned into a string for the key argument.
            binding.text().text = model.profileModel.name
            (model.calendarEvents.map { "${it.scheduleDate}-${it.endDate} ${it.courseName} ${it.duration}" to it.id } + model.courses.map { it.roomName to it.id } +
                model.assignments.map { it.title to it.id }).forEach { (text, id) ->
                binding.text().apply { this.text = text }.setOnClickListener { findNavController().navigate(R.id.detailFragment, bundleOf("key" to "$id")) }
            }
        }
        return binding.root
    }
}

/** A schedule row's detail (its id as the key); a missing one leaves the rows blank. */
class DetailFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ViewsBinding(requireContext())
        lifecycleScope.launch {
            // A missing arguments bundle or key throws inside runCatching and reaches the snackbar
            // like any other failure. The author row is the first and last name joined by a space.
            runCatching { DetailMapper(AttachmentEntityKind(), requireArguments().getString("key")!!).map() }
                .onSuccess { listOf(it.subject, it.body, "${it.author.firstName} ${it.author.lastName}", it.linkUrl).forEach { text -> binding.text().text = text } }
                .onFailure { binding.root.showSnackbar(it.message.orEmpty(), true) }
        }
        return binding.root
    }
}
