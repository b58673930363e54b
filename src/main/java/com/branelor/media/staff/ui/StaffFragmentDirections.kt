package com.branelor.media.staff.ui

import android.content.Intent
import base.navDirections
import com.branelor.bryantx.R
import staff.Staff

object StaffFragmentDirections {
    /** The mail app (an activity destination) gets the recipients as its EXTRA_EMAIL. */
    fun actionStaffFragmentToMailFragment(recipients: ArrayList<String>) =
        navDirections(R.id.action_staffFragment_to_mailFragment, Intent.EXTRA_EMAIL to recipients.toTypedArray())

    fun actionStaffFragmentToStaffDetailBottomSheet(position: Int, member: Staff?) =
        navDirections(R.id.action_staffFragment_to_staffDetailBottomSheet, "position" to position, "member" to member)
}
