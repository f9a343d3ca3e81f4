package name.komodo.twa.splashscreen

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsService
import chrome.ChromeCustomTabsService
import com.appsflyer.AppsFlyerLib
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import java.net.InetAddress
import name.komodo.twa.KomodoApplication
import name.komodo.twa.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
	private val server = MockWebServer()
	private val app get() = RuntimeEnvironment.getApplication() as KomodoApplication

	@Before
	fun setUp() {
		// Port 0 lets the system choose a free port, and server.url reports it, so start_url
		// always names this run's server.
		server.start(InetAddress.getByName("127.0.0.1"), 0)
		FirebaseRemoteConfig.backend["start_url"] = server.url("/start").toString()
		val chrome = Robolectric.setupService(ChromeCustomTabsService::class.java)
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
			Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome"),
			ComponentName("com.android.chrome", ChromeCustomTabsService::class.java.name),
			chrome.onBind(null)
		)
	}

	@After
	fun tearDown() = server.shutdown()

	@Test
	fun startShowsSplashInLoadingState() {
		val activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()

		assertVisibility(activity, progress = View.VISIBLE, retry = View.INVISIBLE)
		val logo = activity.view<ImageView>(R.id.logoStub)
		assertTrue(logo.isShown)
		assertNotNull(logo.drawable)
		assertEquals("Stock Assistant", activity.view<TextView>(R.id.titleLabel).text.toString())
		assertTrue(activity.view<TextView>(R.id.subtitle).run { isShown && text.isNotEmpty() })
	}

	@Test
	fun opensRedirectUrlInTrustedWebActivity() {
		server.enqueue(MockResponse().setBody("""{"prod_url":"https://prod.example/vip"}"""))
		val activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
		// Conversion data is delivered only after setup, so the start URL request cannot go out
		// before it. Its media_source and campaign must appear in the request body.
		deliverConversionData()

		assertTwaOpened(activity, "https://prod.example/vip")
		val request = server.takeRequest()
		assertEquals("POST", request.method)
		assertEquals("/start", request.path)
		val body = Gson().fromJson(request.body.readUtf8(), Map::class.java)
		assertEquals("ads", body["media_source"])
		assertEquals("spring", body["campaign"])
		assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(app), body["appsflyer_id"])
		assertEquals("com.stockassistant.twa", body["app_id"])

		// An answer without prod_url opens RedirectResponse's fallback.
		server.enqueue(MockResponse().setBody("{}"))
		// The repository already holds received data, so awaitAF returns at once and no second
		// delivery is needed.
		val again = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
		assertTwaOpened(again, "https://promo.example/strategy/")
	}

	@Test
	fun failuresShowRetryAndRetryCanSucceed() {
		val activity = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
		idle()
		// Idling first lets awaitAF register its listener. onConversionDataFail only reaches a
		// listener that is set, so an earlier call would be lost.
		app.appsFlayerDataRepository.onConversionDataFail("offline")
		waitUntil { activity.view<View>(R.id.retryView).visibility == View.VISIBLE }
		assertVisibility(activity, progress = View.INVISIBLE, retry = View.VISIBLE)

		// The failed attempt marked nothing as received, so this retry waits for the conversion
		// data delivered below. The 500 answer then brings the retry view back.
		server.enqueue(MockResponse().setResponseCode(500))
		activity.view<View>(R.id.becomeVipBtn).performClick()
		assertVisibility(activity, progress = View.VISIBLE, retry = View.INVISIBLE)
		deliverConversionData()
		waitUntil { activity.view<View>(R.id.retryView).visibility == View.VISIBLE }
		assertVisibility(activity, progress = View.INVISIBLE, retry = View.VISIBLE)

		// Data has now been received, so this retry goes straight to the server.
		server.enqueue(MockResponse().setBody("""{"prod_url":"https://prod.example/retry"}"""))
		activity.view<View>(R.id.becomeVipBtn).performClick()
		assertVisibility(activity, progress = View.VISIBLE, retry = View.INVISIBLE)
		assertTwaOpened(activity, "https://prod.example/retry")
		// The first attempt failed at attribution without a request, the second got the 500, and
		// the third succeeded, giving 2 requests.
		assertEquals(2, server.requestCount)
	}

	/** Plays AppsFlyer's service: its answer reaches the listener that the SDK was given. */
	private fun deliverConversionData() {
		idle()
		app.appsFlayerDataRepository.onConversionDataSuccess(mutableMapOf("media_source" to "ads", "campaign" to "spring"))
	}

	private fun assertTwaOpened(activity: SplashScreenActivity, url: String) {
		val started = shadowOf(activity)
		// Peeking leaves the intent in place for polling. nextStartedActivity then consumes it, so
		// a later call checks the next launch.
		waitUntil { started.peekNextStartedActivity() != null }
		val intent = started.nextStartedActivity
		assertEquals(Uri.parse(url), intent.data)
		assertEquals("com.android.chrome", intent.`package`)
	}

	private fun assertVisibility(activity: SplashScreenActivity, progress: Int, retry: Int) {
		assertEquals(progress, activity.view<View>(R.id.progressBar).visibility)
		assertEquals(retry, activity.view<View>(R.id.retryView).visibility)
	}

	/**
	 * The !! makes a missing view id fail at once.
	 */
	private fun <T : View> SplashScreenActivity.view(id: Int): T = findViewById<T>(id)!!

	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	/**
	 * Gives up after 10 seconds. Each round idles the main looper so posted work runs, then sleeps
	 * 10 ms.
	 */
	private fun waitUntil(condition: () -> Boolean) {
		val deadline = System.currentTimeMillis() + 10_000
		while (!condition()) {
			check(System.currentTimeMillis() < deadline) { "timed out" }
			idle()
			Thread.sleep(10)
		}
	}
}
