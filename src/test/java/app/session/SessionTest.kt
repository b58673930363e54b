/*
 * Robolectric tests run sign-in, session calls and the terms screen against a StubBackend holding
 * user ann with password pw and client 3. MainActivity is built lazily on first use of main, and
 * screen is always the first fragment in its nav host. The tests cover a refused login followed by
 * an accepted one that stores the token and records the device and push token. They also cover
 * token refresh, subscriptions, password reset and device token calls, the terms HTML loaded into
 * the WebView, and CallbackDispatcher.
 */
package app.session

import android.provider.Settings
import android.util.Base64
import android.widget.TextView
import auth.*
import com.branelor.app.main.activity.MainActivity
import com.branelor.auth.login.ui.*
import com.branelor.bryantx.R
import common.Resource
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody.Part
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stub.StubBackend
import stub.idleUntil

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val backend = StubBackend().seed("users", mapOf("id" to "7", "username" to "ann", "password" to "pw", "email" to "a@x", "client_id" to 3))
    private val server = backend.start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Being lazy, the activity is never built in refreshSubscriptionsAndTheOtherCalls, which
     * doesn't read main.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * Read anew each time, so it follows navigation from login to terms and back.
     */
    private val screen get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments[0]

    @After
    fun stop() = server.shutdown()

    @Test
    fun loginRefusesThenSavesSessionRecordsDeviceAndPushTokenAndMovesOn() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-1")
        val login = screen as LoginFragment
        login.binding.username.setText("ann")
        // The first attempt has no password, so the stub refuses it and a snackbar shows the
        // refusal.
        login.binding.loginButton.performClick()
        idleUntil { main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "Invalid username or password" }
        login.binding.password.setText("pw")
        login.binding.loginButton.performClick()
        idleUntil { main.navController.currentDestination?.id == R.id.liveFeedFragment }
        // The stored access_token must be the one the stub issued.
        assertEquals(backend.table("tokens")[0]["access_token"], login.viewModel.repository.preferences.getString("access_token", null))
        val devices = backend.table("devices")
        // Device id and push token may arrive in separate rows, so each is waited for on its own;
        // every row must belong to user 7.
        idleUntil { devices.any { it["device_id"] == "dev-1" } && devices.any { it["device_token"] != null } }
        assertTrue(devices.all { it["user_id"] == "7" })
    }

    @Test
    fun refreshSubscriptionsAndTheOtherCalls() = runBlocking {
        val repo = SessionRepository(app)
        repo.login("ann", "pw")
        assertTrue(repo.refreshToken() is Resource.Success)
        assertEquals(backend.table("tokens").single()["refresh_token"], repo.preferences.getString("refresh_token", null))
        backend.seed("clients", mapOf("id" to 3, "subscriptions" to listOf(mapOf("name" to "rooms"))))
        assertEquals(Subscription("", 3, listOf(SubscriptionItem("rooms", false))), repo.subscriptions().data)
        // Reset answers 200 for the known email a@x and 422 for b@x.
        assertEquals(listOf(200, 422), listOf("a@x", "b@x").map { repo.api.resetPassword(listOf(Part.createFormData("email", it))).code() })
        repo.registerDeviceToken("7", "tok")
        // Polls up to 200 times at 10 ms, about two seconds, for the registration to reach the
        // stub.
        repeat(200) { if (backend.table("devices").isEmpty()) Thread.sleep(10) }
        // The first delete removes the row and gets 204; the second finds nothing and gets 404.
        assertEquals(listOf(204, 404), List(2) { repo.api.deleteDeviceToken("7", "tok").code() })
    }

    @Test
    fun termsShowFittedInTheWebViewAndAcceptGoesBack() {
        backend.seed("terms", mapOf("content" to "<head><style>p{}</style></head><body class='c20 c22 doc'>Rules</body>"))
        idleUntil { main.viewModel.startup.value == true }
        (screen as LoginFragment).binding.termsLink.performClick()
        idleUntil { (screen as? TermsOfUseFragment)?.binding?.webView?.let { shadowOf(it).lastLoadData } != null }
        val terms = screen as TermsOfUseFragment
        // The load data is Base64-decoded and stripped of whitespace. The check expects
        // body{max-width:95%} right after the page's own style, and a body keeping only the doc
        // class.
        val html = String(Base64.decode(shadowOf(terms.binding.webView).lastLoadData.data, 0)).replace(Regex("\\s"), "")
        assertTrue(html, "p{}body{max-width:95%}" in html && "class=\"doc\">Rules" in html)
        terms.binding.acceptButton.performClick()
        idleUntil { main.navController.currentDestination?.id == R.id.loginFragment }
    }

    @Test
    fun libraryCallbacksRunOnTheirStandIns() {
        val metrics = rh.n.Metrics().apply { dropped["log"] = 3 }
        CallbackDispatcher(rh.n(metrics)).c()
        assertTrue(metrics.dropped.isEmpty())
        val proxy = wk.a_2().apply { d += "crumb" }
        val connector = tk.a_2(setOf("crash"))
        CallbackDispatcher(proxy).e { connector }
        CallbackDispatcher(wk.a_2()).e { connector }
        assertEquals(listOf("crumb"), (proxy.c as h3.a_2).handlers)
        assertEquals(proxy.b, (connector.listeners["crash"] as wk.b_2).a)
        assertEquals(listOf(true, true), listOf("Registered", "Could not register Firebase").map { s -> ShadowLog.getLogsForTag("FirebaseCrashlytics").any { s in it.msg } })
    }
}
