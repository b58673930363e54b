/*
 * A ConstraintLayout that inflates a calendar layout, shows months in a ViewPager2, and is its own
 * LifecycleOwner so that binding and LiveData observers follow the view's attachment. setViewModel
 * must run before any page is selected, because the page callback reads the lateinit viewModel.
 * That call installs the adapter, refreshes it on every months or selection change, and sets the
 * weekday labels from DateSettings. Selecting a page near either end of the list asks the view
 * model to load earlier or later months on the IO dispatcher. Attach and detach move the registry
 * between STARTED, RESUMED and CREATED, and the host's destruction moves it to DESTROYED.
 */
package com.branelor.calendar.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import calendar.BaseCalendarViewModel
import calendar.CalendarAdapter
import calendarbinding.CalendarViewBinding
import com.branelor.bryantx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import settings.DateSettings

class CalendarView (context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet), LifecycleOwner {


    private lateinit var viewModel: BaseCalendarViewModel
    private val binding: CalendarViewBinding = CalendarViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    private var adapter: CalendarAdapter? = null
    /**
     * Starts at INITIALIZED, so observers added in setViewModel stay inactive until the view is
     * first attached.
     */
    private val mLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
    /**
     * Tells a reattach apart from the first attach, so the observer on the host lifecycle is added
     * only once.
     */
    private var wasDetached = false

    init {
        // Lets binding expressions observe LiveData through this view's own registry rather than
        // the host's.
        binding.lifecycleOwner = this
        clipChildren = false
        clipToPadding = false

        binding.viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    // Page 0 is skipped, so selecting it neither updates the title nor triggers
                    // loading.
                    if (position>0){
                        viewModel.let {model->
                            model.months.value?.let {
                                val month = it[position]
                                model.monthTitle.value = month.title

                                // Load more months when the user gets close to either end of the pager
                                if (position<12){
                                    // Takes the last dash-separated part of the date and subtracts
                                    // one; for example, a date ending in "-05" passes 4 to
                                    // loadEarlierMonths.
                                    val lastMonth = month.date.split("-").last().toInt()-1

                                    // Runs in the view model's scope, so loading is tied to the
                                    // view model, not to this view.
                                    model.viewModelScope.launch(Dispatchers.IO) {
                                        model.loadEarlierMonths(lastMonth)
                                    }
                                }else if (position>(it.size-12)){
                                    // With 40 months, positions 29 to 39 reach this branch. With
                                    // fewer than 24 months, a position can pass both tests, and
                                    // the earlier branch wins.
                                    val lastMonth = month.date.split("-").last().toInt()+1
                                    model.viewModelScope.launch(Dispatchers.IO) {
                                        model.loadNextMonths(lastMonth)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
        mLifecycleRegistry.currentState = Lifecycle.State.INITIALIZED
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A reattach goes straight to RESUMED, while the first attach only reaches STARTED; both
        // states make LiveData observers active.
        if (wasDetached) {
            mLifecycleRegistry.currentState = Lifecycle.State.RESUMED
            wasDetached = false
        } else {
            mLifecycleRegistry.currentState = Lifecycle.State.STARTED
            // The host view's end is this view's end, which drops the observers.
            findViewTreeLifecycleOwner()?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) mLifecycleRegistry.currentState = Lifecycle.State.DESTROYED
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        wasDetached = true
        // CREATED makes the observers inactive without removing them, so they resume when the view
        // is attached again.
        mLifecycleRegistry.currentState = Lifecycle.State.CREATED
    }

    override val lifecycle: Lifecycle get() {
        return mLifecycleRegistry
    }

    /**
     * Each call replaces the adapter and adds another pair of observers, so it is meant to run
     * once.
     */
    fun setViewModel(baseCalendarViewModel: BaseCalendarViewModel){
        this.viewModel = baseCalendarViewModel
        this.binding.viewModel = baseCalendarViewModel
        this.adapter = CalendarAdapter(baseCalendarViewModel)
        this.binding.viewPager.adapter = adapter

        // Any change to the months or the selection redraws every page, because the adapter is
        // only told that its whole data set changed.
        viewModel.months.observe(this) {
            adapter?.notifyDataSetChanged()
        }
        viewModel.selection.observe(this) {
            adapter?.notifyDataSetChanged()
        }

        // Reorder the weekday labels according to the configured first day of the week
        when(DateSettings.getInstance().firstDayOfWeek()){
            "sat"->{
                binding.labelA.text = binding.root.context.getString(R.string.fri)
                binding.labelB.text = binding.root.context.getString(R.string.sat)
                binding.labelC.text = binding.root.context.getString(R.string.sun)
                binding.labelD.text = binding.root.context.getString(R.string.mon)
                binding.labelE.text = binding.root.context.getString(R.string.tue)
                binding.labelF.text = binding.root.context.getString(R.string.wed)
                binding.labelG.text = binding.root.context.getString(R.string.thu)
            }
            "sun"->{
                binding.labelA.text = binding.root.context.getString(R.string.sat)
                binding.labelB.text = binding.root.context.getString(R.string.sun)
                binding.labelC.text = binding.root.context.getString(R.string.mon)
                binding.labelD.text = binding.root.context.getString(R.string.tue)
                binding.labelE.text = binding.root.context.getString(R.string.wed)
                binding.labelF.text = binding.root.context.getString(R.string.thu)
                binding.labelG.text = binding.root.context.getString(R.string.fri)
            }
            "mon"->{
                binding.labelA.text = binding.root.context.getString(R.string.sun)
                binding.labelB.text = binding.root.context.getString(R.string.mon)
                binding.labelC.text = binding.root.context.getString(R.string.tue)
                binding.labelD.text = binding.root.context.getString(R.string.wed)
                binding.labelE.text = binding.root.context.getString(R.string.thu)
                binding.labelF.text = binding.root.context.getString(R.string.fri)
                binding.labelG.text = binding.root.context.getString(R.string.sat)
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

}
