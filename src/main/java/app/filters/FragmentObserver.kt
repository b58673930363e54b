/*
 * Serves as one LiveData observer for many screens, with kind choosing the target cast and the
 * update that each emitted value drives. Kind 0 closes the filter sheet after passing on the
 * chosen id, 1 navigates, 2 and 4 submit adapter lists, 3 toggles action buttons, 5 and the
 * fallback set plural count labels, and 6 adds recipient chips. Target and value must match the
 * kind's casts, or onChanged throws.
 */
package app.filters

import androidx.core.view.children
import androidx.lifecycle.Observer
import com.branelor.app.main.activity.MainActivity
import com.branelor.app.submit_assignment.SubmitAssignmentFragment
import com.branelor.bryantx.R
import com.branelor.class_section_menu.ClassSectionMenuFragment
import com.branelor.media.settings.ui.SettingsFragment
import com.branelor.rooms.message_thread.ui.MessagesThreadFragment
import com.branelor.rooms.message_thread.ui.models.RecipientUI
import com.branelor.rooms.streams.ui.StreamsFragment
import com.google.android.material.chip.Chip
import posts.PostCountUI
import streamsbinding.StreamsBinding
import messagesbinding.MessagesThreadBinding
import settingsbinding.SettingsBinding
import actions.ActionsFragment
import navigation.NavigationEvent
import recipients.RecipientChipListener

class FragmentObserver(private val target: Any, private val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            // A null id means no filter was chosen; either way, the sheet is dismissed after the
            // callback runs.
            0 -> run { val b = target as FiltersBottomSheet; val id = value as Long?; if (id != null) b.onFilterSelected.invoke(id) else b.onNoFilterSelected(); b.dismiss() }
            1 -> with(target as MainActivity) {
                // Only TermsOfUse, and an Up event whose code is -1, cause navigation; every other
                // event is ignored.
                when (val event = value as NavigationEvent) {
                    is NavigationEvent.TermsOfUse -> navController.navigate(R.id.termsOfUseFragment)
                    is NavigationEvent.Up -> if (event.code == -1) navController.navigateUp()
                    else -> {}
                }
            }
            2 -> run { val b = target as SubmitAssignmentFragment; @Suppress("UNCHECKED_CAST") b.adapter.submitList(value as List<Nothing>) }
            // A true value disables all four action buttons, and false enables them.
            3 -> run { val b = target as ActionsFragment; b.binding.thirdAction.isEnabled = !(value as Boolean); b.binding.fourthAction.isEnabled = !(value as Boolean); b.binding.secondAction.isEnabled = !(value as Boolean); b.binding.firstAction.isEnabled = !(value as Boolean) }
            4 -> run { val b = target as ClassSectionMenuFragment; @Suppress("UNCHECKED_CAST") b.adapter.submitList(value as List<Nothing>) }
            5 -> with(target as SettingsFragment) {
                // The list size picks the plural form and also fills in its number, so a size of 1
                // gives the singular text with 1 in it.
                val count = (value as List<Any?>).size
                (binding as SettingsBinding).schoolCount.text = resources.getQuantityString(R.plurals.school_count, count, count)
            }
            // A null list changes nothing; otherwise each recipient without a chip gets one, and
            // then the text input is reset.
            6 -> run {
                val b = target as MessagesThreadFragment
                @Suppress("UNCHECKED_CAST")
                val recipients = value as List<RecipientUI>?
                if (recipients != null) {
                    recipients.forEach { recipient ->
                        val b2 = b.binding as MessagesThreadBinding
                        // Only add a chip for recipients that are not shown yet
                        val attribute = b2.recipientsChipGroup.children.any { view -> view.tag == recipient.id }
                        if (!attribute) {
                            b2.recipientsChipGroup.addView(
                                (b.layoutInflater.inflate(R.layout.input_chip, b2.recipientsChipGroup, false) as Chip)
                                    .apply {
                                        // The duplicate check above matches on this tag when later
                                        // lists arrive.
                                        tag = recipient.id
                                        text = recipient.fullName
                                        // The chip neither clicks nor checks, which leaves the
                                        // close icon, wired to RecipientChipListener, as its only
                                        // action.
                                        isClickable = false
                                        isCheckable = false
                                        setOnCloseIconClickListener(RecipientChipListener(b, recipient, this))
                                    }
                            )
                        }
                    }
                    (b.binding as MessagesThreadBinding).let { binding ->
                        binding.recipientsInput.apply {
                            // This reset runs for any non-null list, even one that added no chip,
                            // so typed text is dropped each time.
                            hint = ""
                            setText("")
                            clearFocus()
                        }
                    }
                }
            }
            else -> with(target as StreamsFragment) {
                // Any kind not matched above lands here and expects a StreamsFragment target.
                val count = (value as PostCountUI).count
                (binding as StreamsBinding).postCount.text = resources.getQuantityString(R.plurals.post_count, count, count)
            }
        }
    }
}
