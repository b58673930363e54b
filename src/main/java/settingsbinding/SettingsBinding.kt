/*
 * Finds the settings screen's views in an inflated root and wires part of them to
 * SettingsViewModel. setViewModel observes the selected district through the binding's lifecycle
 * owner, so that owner must be set first, and routes the change-district, sign-out and
 * notification-group taps. The version label is filled separately by setVersionName.
 */
package settingsbinding

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.navigation.findNavController
import com.branelor.bryantx.R
import filtersbinding.PlainBinding
import settings.SettingsViewModel

/** Binding of settings_fragment (also imported as SettingsFragmentBinding). */
class SettingsBinding(c: DataBindingComponent?, root: View) : PlainBinding(root) {
    /**
     * Each view is declared non-null, so a layout lacking any of these ids fails when the binding
     * is built.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val pushNotificationsSwitch: CompoundButton = root.findViewById(R.id.pushNotificationsSwitch)
    val districtPicker: TextView = root.findViewById(R.id.districtPicker)
    val schoolCount: TextView = root.findViewById(R.id.schoolCount)
    val changeDistrict: View = root.findViewById(R.id.changeDistrict)
    val privacyPolicy: View = root.findViewById(R.id.privacyPolicy)
    val termsOfUse: View = root.findViewById(R.id.termsOfUse)
    val phoneSupport: View = root.findViewById(R.id.phoneSupport)
    val helpCenter: View = root.findViewById(R.id.helpCenter)
    val submitFeedback: View = root.findViewById(R.id.submitFeedback)
    val rateApp: View = root.findViewById(R.id.rateApp)
    val signOut: View = root.findViewById(R.id.signOut)
    val notificationGroups: View = root.findViewById(R.id.notificationGroups)

    fun setViewModel(vm: SettingsViewModel) {
        vm.selectedDistrict.observe(lifecycleOwner!!) { districtPicker.text = it?.name }
        changeDistrict.setOnClickListener { vm.onChangeDistrictClicked() }
        signOut.setOnClickListener { vm.signOut() }
        // Navigates by destination id through the controller found from the tapped view.
        notificationGroups.setOnClickListener { it.findNavController().navigate(R.id.notificationGroupsFragment) }
    }

    /**
     * The version view is looked up on each call rather than kept in a field.
     */
    fun setVersionName(versionName: String) = root.findViewById<TextView>(R.id.version).setText(versionName)
}
