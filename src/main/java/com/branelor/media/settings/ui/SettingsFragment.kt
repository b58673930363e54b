/*
 * Wires the settings screen to its view model: LiveData fields drive the notification switch, the
 * district controls and navigation to district change or sign-in, while taps on the support,
 * legal, feedback and rating rows go to onEventReceived as SettingsUIEvent values. The app's
 * version name is read on attach and later handed to the binding along with the view model.
 */
package com.branelor.media.settings.ui

import android.content.Context
import androidx.fragment.app.viewModels
import app.filters.FragmentObserver
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import common.BaseViewModel
import base.safeNavigate
import base.visibleIf
import com.branelor.bryantx.R
import settings.SettingsUIEvent
import settings.SettingsViewModel
import settingsbinding.SettingsBinding as SettingsFragmentBinding

class SettingsFragment : BaseFragment<SettingsFragmentBinding>() {

    /**
     * Set in onAttach, which the fragment lifecycle runs before any view callback, so binding
     * views never reads an uninitialized lateinit.
     */
    lateinit var versionName: String

    private val viewModel: SettingsViewModel by viewModels { viewModelFactory() }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutId(): Int = R.layout.settings_fragment


    override fun setupViews() {
        binding.setViewModel(viewModel)
        // Setting isChecked from code does not fire the click listener below, so restoring the
        // stored state does not echo back as a change event.
        viewModel.pushNotificationsEnabled.observe(viewLifecycleOwner) {
            binding.pushNotificationsSwitch.isChecked = it
        }

        binding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        viewModel.changeDistrictVisible.observe(viewLifecycleOwner) {
            binding.changeDistrict.visibleIf(it)
        }

        // The emitted value is ignored; every emission shows the picker and resets the selection
        // to the first district, index 0.
        viewModel.districtsLoaded.observe(viewLifecycleOwner) {
            binding.districtPicker.visibleIf(true)
            viewModel.selectedDistrictIndex.value = 0
        }

        // A click listener reacts only to user taps, and by the time it runs the switch has
        // already toggled, so isChecked is the new state.
        binding.pushNotificationsSwitch.setOnClickListener {
            viewModel.onEventPushNotificationsSwitchCheckedChanged(binding.pushNotificationsSwitch.isChecked)
        }

        viewModel.notificationSettingsEvent.observe(viewLifecycleOwner) { }

        viewModel.signOutEvent.observe(viewLifecycleOwner) {
            safeNavigate(SettingsFragmentDirections.actionSettingsFragmentToSignInActivity())
        }

        // The emitted value becomes the navigation argument of the change-district destination.
        viewModel.changeDistrictEvent.observe(viewLifecycleOwner) {
            findNavController().safeNavigate(
                SettingsFragmentDirections.actionSettingsFragmentToChangeDistrictFragment(
                    it
                )
            )
        }

        binding.privacyPolicy.setOnClickListener {
            viewModel.onEventReceived(SettingsUIEvent.VisitPrivacyPolicyClicked)
        }

        binding.termsOfUse.setOnClickListener {
            viewModel.onEventReceived(SettingsUIEvent.VisitTermsOfUseClicked)
        }

        binding.phoneSupport.setOnClickListener {
            viewModel.onEventReceived(SettingsUIEvent.VisitPhoneSupportClicked)
        }

        binding.helpCenter.setOnClickListener {
            viewModel.onEventReceived(SettingsUIEvent.VisitHelpCenterClicked)
        }

        binding.submitFeedback.setOnClickListener {
            viewModel.onEventReceived(SettingsUIEvent.VisitSubmitFeedbackClicked)
        }

        binding.rateApp.setOnClickListener {
            viewModel.onEventReceived(SettingsUIEvent.VisitRateAppClicked)
        }

        viewModel.rateAppEvent.observe(viewLifecycleOwner) { }
        viewModel.schools.observe(viewLifecycleOwner, FragmentObserver(this, 5))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Flag 0 requests no extra package details; a null versionName falls back to an empty
        // string.
        versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    override fun bindViews() {
        binding.apply {
            setViewModel(viewModel)
            setVersionName(versionName)
        }
    }
}
