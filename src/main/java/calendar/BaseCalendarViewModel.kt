package calendar

import android.graphics.Color
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale

data class CalendarMonth(val title: String, val date: String) {
    constructor(month: YearMonth) : this(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)), month.toString())
}

/** Months ("2024-05") a year either side of now, more added at either end; the picked day. */
open class BaseCalendarViewModel : ViewModel() {
    val months = MutableLiveData((-12L..12L).map { CalendarMonth(YearMonth.now().plusMonths(it)) })
    val monthTitle = MutableLiveData<String>()
    val selection = MutableLiveData<String?>()
    /** The shown month's index: now's first, then after months were added at the front. */
    val page = MutableLiveData(12)

    private fun edge(index: Int, step: Long) = YearMonth.parse(months.value!![index].date).plusMonths(step)

    /** [month]: the month of the year (0-11) before the page's, one of the first 12. */
    @Synchronized
    fun loadEarlierMonths(month: Int) {
        val shown = months.value!!.take(12).indexOfFirst { YearMonth.parse(it.date).monthValue == month + 1 }
        months.postValue((12L downTo 1L).map { CalendarMonth(edge(0, -it)) } + months.value!!)
        page.postValue(shown + 12)
    }

    @Synchronized
    fun loadNextMonths(month: Int) = months.postValue(months.value!! + (1L..12L).map { CalendarMonth(edge(months.value!!.size - 1, it)) })
}

/** A page per month, its days in a grid; a tap picks a day. */
class CalendarAdapter(private val viewModel: BaseCalendarViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = viewModel.months.value!!.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(GridLayout(parent.context).apply {
        columnCount = 7
        layoutParams = ViewGroup.LayoutParams(-1, -1)
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val grid = holder.itemView as GridLayout
        val month = YearMonth.parse(viewModel.months.value!![position].date)
        grid.removeAllViews()
        for (day in 1..month.lengthOfMonth()) {
            val date = month.atDay(day).toString()
            grid.addView(TextView(grid.context).apply {
                text = "$day"
                setPadding(16, 16, 16, 16)
                if (date == viewModel.selection.value) setBackgroundColor(Color.LTGRAY)
                setOnClickListener { viewModel.selection.value = date }
            })
        }
    }
}
