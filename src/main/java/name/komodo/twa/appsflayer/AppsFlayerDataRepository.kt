package name.komodo.twa.appsflayer

import android.content.Context
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import name.komodo.twa.BuildConfig
import name.komodo.twa.CoroutineCallback
import name.komodo.twa.awaitCallback

/**
 * Starts the AppsFlyer SDK and is its conversion listener: the attribution that the SDK delivers
 * is kept here for the start URL request.
 */
class AppsFlayerDataRepository(private val context: Context) : AppsFlyerConversionListener {
	private var listener: CoroutineCallback<Unit>? = null
	private var received = false

	var conversionData: Map<String, Any?> = emptyMap()
		private set

	val appsFlyerUID: String?
		get() = AppsFlyerLib.getInstance().getAppsFlyerUID(context)

	init {
		AppsFlyerLib.getInstance().init(BuildConfig.APPSFLYER_DEV_KEY, this, context)
		AppsFlyerLib.getInstance().start(context)
	}

	/**
	 * Suspends until the first successful conversion data. A failure does not set received, so the
	 * next call waits again.
	 */
	suspend fun awaitAF() {
		// Data that arrived earlier is used at once.
		if (received) {
			return
		}
		// The listener is set only while a caller is suspended here.
		awaitCallback<Unit> { listener = it }
		listener = null
	}

	override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
		// Null data becomes an empty map.
		conversionData = data.orEmpty()
		received = true
		listener?.onSuccess(Unit)
	}

	override fun onConversionDataFail(error: String?) {
		// With no caller waiting, this failure is dropped.
		listener?.onFailed(IllegalStateException("Attribution failed: $error"))
	}

	override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
	}

	override fun onAttributionFailure(error: String?) {
	}
}
