/*
 * Binds a calendar layout's pager and seven labels by id. It keeps the pager on the view model's
 * page: setting viewModel starts observing page, and each value jumps the pager without animation.
 */
package calendarbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import calendar.BaseCalendarViewModel
import com.branelor.bryantx.R
import filtersbinding.PlainBinding

class CalendarViewBinding(root: View) : PlainBinding(root) {
    var viewModel: BaseCalendarViewModel? = null
        set(value) {
            field = value
            // lifecycleOwner must be set before viewModel, or the !! throws; each new assignment
            // adds another page observer.
            value?.page?.observe(lifecycleOwner!!) { viewPager.setCurrentItem(it, false) }
        }
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)
    val labelA: TextView = root.findViewById(R.id.labelA)
    val labelB: TextView = root.findViewById(R.id.labelB)
    val labelC: TextView = root.findViewById(R.id.labelC)
    val labelD: TextView = root.findViewById(R.id.labelD)
    val labelE: TextView = root.findViewById(R.id.labelE)
    val labelF: TextView = root.findViewById(R.id.labelF)
    val labelG: TextView = root.findViewById(R.id.labelG)

    companion object {
        // The inflated view joins parent only when attach is true.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) = CalendarViewBinding(inflater.inflate(R.layout.calendar_view, parent, attach))
    }
}
