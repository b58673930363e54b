/*
 * Builds the settings screen's navigation directions: one to sign-in with no arguments, and one to
 * district change that carries a "districtId" argument.
 */
package com.branelor.media.settings.ui

import base.navDirections
import com.branelor.bryantx.R

object SettingsFragmentDirections {
    fun actionSettingsFragmentToSignInActivity() = navDirections(R.id.action_settingsFragment_to_signIn)

    fun actionSettingsFragmentToChangeDistrictFragment(districtId: Long) =
        navDirections(R.id.action_settingsFragment_to_changeDistrictFragment, "districtId" to districtId)
}
