/*
 * Backs the settings screen and the two screens it opens. SettingsViewModel fetches the districts
 * once when created, keeps the push switch and chosen district in the "settings" preferences, and
 * reports navigation, sign-out and rate-app requests through live data. ChangeDistrictFragment
 * fetches the districts again and writes a tapped district's id under the key the view model reads
 * when ordering them. NotificationGroupsFragment redraws its check boxes from the local database
 * on every change.
 */
package settings

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.session.SessionRepository
import base.LiveEvent
import com.branelor.bryantx.R
import common.BaseViewModel
import common.Event
import entity.NotificationGroupEntity
import kotlinx.coroutines.launch
import network.ApiClient
import notification.dao.AppDatabase
import retrofit2.http.GET
import retrofit2.http.Path

data class District(val id: Long = 0, val name: String = "", val schools: List<String> = emptyList())

interface DistrictsApi {
    @GET("api/v1/districts")
    suspend fun districts(): List<District>

    @GET("api/v1/clients/{orgId}/notification_groups")
    suspend fun notificationGroups(@Path("orgId") orgId: Int?): List<NotificationGroupEntity>
}

/**
 * Any exception yields null, so callers treat a failed fetch like no data.
 */
private suspend fun districts() = runCatching { ApiClient.create(DistrictsApi::class.java).districts() }.getOrNull()

enum class SettingsUIEvent(val link: Int) {
    // Each event carries a string resource id; onEventReceived formats it with the package name
    // before opening it.
    VisitPrivacyPolicyClicked(R.string.privacy_policy_url), VisitTermsOfUseClicked(R.string.terms_of_use_url),
    VisitPhoneSupportClicked(R.string.support_phone), VisitHelpCenterClicked(R.string.help_center_url),
    VisitSubmitFeedbackClicked(R.string.feedback_email), VisitRateAppClicked(R.string.rate_app_url)
}

class SettingsViewModel(private val app: Application) : BaseViewModel() {
    private val prefs = app.getSharedPreferences(PREFS, 0)
    /**
     * Starts enabled when nothing was stored.
     */
    val pushNotificationsEnabled = MutableLiveData(prefs.getBoolean(PUSH, true))
    val notificationSettingsEvent = MutableLiveData<Event<Boolean>>()
    private var districts = emptyList<District>()
    /** Seen again by each new view, which picks the stored district anew. */
    val districtsLoaded = MutableLiveData<List<District>>()
    val changeDistrictVisible = MutableLiveData(false)
    val selectedDistrictIndex = MutableLiveData<Int>()
    /**
     * Puts the stored district first: sorting descending by a boolean places true before false and
     * keeps the rest in order. With ids 3, 5, 7 and stored 5 the list is 5, 3, 7, so index 0 gives
     * 5. An index past the end, or no districts yet, gives null.
     */
    val selectedDistrict = selectedDistrictIndex.map { districts.sortedByDescending { it.id == prefs.getLong(DISTRICT, -1) }.getOrNull(it) }
    val schools = selectedDistrict.map { it?.schools.orEmpty() }
    val signOutEvent = LiveEvent<Unit>()
    val changeDistrictEvent = LiveEvent<Long>()
    val rateAppEvent = MutableLiveData<Event<Unit>>()

    init {
        viewModelScope.launch {
            // A failed fetch ends here, leaving the change-district entry hidden and
            // districtsLoaded unset.
            districts = districts() ?: return@launch
            changeDistrictVisible.value = districts.size > 1
            districtsLoaded.value = districts
        }
    }

    fun onEventPushNotificationsSwitchCheckedChanged(checked: Boolean) {
        prefs.edit().putBoolean(PUSH, checked).apply()
        pushNotificationsEnabled.value = checked
        notificationSettingsEvent.value = Event(checked)
    }

    fun onChangeDistrictClicked() {
        // Nothing is sent while no district is selected.
        selectedDistrict.value?.let { changeDistrictEvent.value = it.id }
    }

    fun signOut() {
        // Clears every entry of the session preferences before the sign-out event goes out.
        SessionRepository(app).preferences.edit().clear().apply()
        signOutEvent.value = Unit
    }

    fun onEventReceived(event: SettingsUIEvent) {
        // The rate-app event fires in addition to opening the link.
        if (event == SettingsUIEvent.VisitRateAppClicked) rateAppEvent.value = Event(Unit)
        // The new-task flag is needed because the activity is started from the application
        // context, not from an activity.
        app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(event.link, app.packageName))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        const val PREFS = "settings"
        const val PUSH = "push_notifications"
        const val DISTRICT = "district_id"
    }
}

/** Lists the districts, the current one marked; a tap stores the pick and goes back. */
class ChangeDistrictFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            viewLifecycleOwner.lifecycleScope.launch {
                districts()?.forEach { district ->
                    addView(TextView(context).apply {
                        // A missing districtId reads as 0, so then no row is ticked unless a
                        // district has id 0.
                        text = if (district.id == requireArguments().getLong("districtId")) "✓ ${district.name}" else district.name
                        setPadding(48, 32, 48, 32)
                        setOnClickListener {
                            // Writes the same key the settings view model reads to order its
                            // districts.
                            context.getSharedPreferences(SettingsViewModel.PREFS, 0).edit().putLong(SettingsViewModel.DISTRICT, district.id).apply()
                            findNavController().navigateUp()
                        }
                    })
                }
            }
        }
}

/** The organization's notification groups, fetched into the store (a stored one keeps its tick), a check box each. */
class NotificationGroupsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // Opened for this view only; it is closed when the collecting job below completes or
            // is cancelled with the view.
            val database = AppDatabase.create(context)
            val dao = database.notificationDao()
            viewLifecycleOwner.lifecycleScope.launch {
                // Network and insert failures are ignored; the list then shows only what is
                // already stored.
                runCatching { dao.insertAll(ApiClient.create(DistrictsApi::class.java).notificationGroups(SessionRepository(context).clientId)) }
                dao.observeAll().collect { groups ->
                    removeAllViews()
                    groups.forEach { group ->
                        addView(CheckBox(context).apply {
                            text = group.name
                            // The tick is set before the listener is attached, so rebuilding the
                            // boxes writes nothing back.
                            isChecked = group.isChecked
                            setOnCheckedChangeListener { _, checked ->
                                lifecycleScope.launch { if (checked) dao.updateChecked(listOf(group.id)) else dao.updateUnchecked(listOf(group.id)) }
                            }
                        })
                    }
                }
            }.invokeOnCompletion { database.close() }
        }
}
