/*
 * Helpers shared by screens: a back-handling contract, dialing for bottom sheets, a one-shot
 * LiveData, ad-hoc navigation directions with a guarded navigate, a permission-checked call,
 * visibility toggling and link normalising.
 */
package base

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.branelor.bryantx.R
import common.showSnackbar
import java.util.concurrent.atomic.AtomicBoolean

/** A screen that may handle back itself: false means it did. */
interface OnBackPressedHandler {
    fun onBackPressed(): Boolean
}

interface DetailBottomSheetListener {
    /**
     * The cast requires the implementer to be a Fragment, or it throws.
     */
    fun dialPhone(phone: String?) = (this as Fragment).startActivity(callIntent(phone))
}

/** Reaches an observer once, not again when a screen observes anew. */
class LiveEvent<T> : MutableLiveData<T>() {
    /**
     * Armed on every setValue and cleared by the first wrapped observer that sees it, so when
     * several observers are active, only one receives each value.
     */
    private val pending = AtomicBoolean(false)

    /**
     * A re-subscribing observer still gets the current value from LiveData, but drops it because
     * pending is already false.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) =
        super.observe(owner) { if (pending.compareAndSet(true, false)) observer.onChanged(it) }

    /**
     * postValue ends in setValue on the main thread, so posted values also arm the flag.
     */
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}

internal fun callIntent(phone: String?) = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))

fun navDirections(actionId: Int, vararg args: Pair<String, Any?>): NavDirections = object : NavDirections {
    override val actionId = actionId
    override val arguments = bundleOf(*args)
}

/** Navigates only when the action leaves the current destination. */
fun NavController.safeNavigate(directions: NavDirections) {
    // getAction checks the current destination and its graphs; when the action is missing, for
    // example after a double tap has already moved on, nothing happens instead of navigate
    // throwing.
    if (currentDestination?.getAction(directions.actionId) != null) navigate(directions)
}

fun Fragment.safeNavigate(directions: NavDirections) = findNavController().safeNavigate(directions)

/** Calls, or first asks for the permission (answered in onRequestPermissionsResult). */
fun Fragment.safeDial(phone: String?, view: View) {
    if (phone.isNullOrBlank()) return
    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
        // Request code 1; no call is placed now, so onRequestPermissionsResult has to start it
        // again.
        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 1)
    } else try {
        startActivity(callIntent(phone))
    } catch (e: ActivityNotFoundException) {
        // ACTION_CALL found no app to handle it, so the number is shown in a snackbar instead.
        view.showSnackbar(getString(R.string.cannot_call, phone), true)
    }
}

fun View.visibleIf(visible: Boolean) {
    // GONE also releases the view's layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** A website as a full link ("" when there is none). */
fun String?.formatLink(): String {
    val link = this?.trim().orEmpty()
    return if (link.isEmpty() || "://" in link) link else "https://$link"
}
