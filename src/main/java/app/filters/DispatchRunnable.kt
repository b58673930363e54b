/*
 * Runs a deferred action picked by kind: 0 sizes the filter chip group's bottom margin, and any
 * other value ends a scheduler job without asking for a reschedule; target and extra must match
 * that kind's casts.
 */
package app.filters

import android.app.job.JobParameters
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import filtersbinding.FiltersDialogDoneButtonBinding as DoneButtonBinding

class DispatchRunnable(private val target: Any, private val extra: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Reads the button's height when run, so this needs to run after layout, when that
            // height is no longer 0.
            0 -> run { val b = target as FiltersBottomSheet; val binding = extra as DoneButtonBinding; b.binding.cgFilters.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = binding.root.height } }
            else -> run { val b = target as JobInfoSchedulerService; val params = extra as JobParameters; b.jobFinished(params, false) }
        }
    }
}
