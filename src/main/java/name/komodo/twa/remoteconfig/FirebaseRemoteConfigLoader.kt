/*
 * Reads the start URL from Firebase Remote Config and lets a coroutine suspend until it is
 * available. The constructor sets a one-hour minimum fetch interval and loads defaults from an XML
 * resource. awaitFirebase stores the callback in listener and fetches. Completion triggers
 * activate, which stores start_url and then resumes the coroutine through listener.
 */
package name.komodo.twa.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit
import name.komodo.twa.CoroutineCallback
import name.komodo.twa.R
import name.komodo.twa.awaitCallback

class FirebaseRemoteConfigLoader {
	private var listener: CoroutineCallback<Unit>? = null

	var startUrl: String = ""
		private set

	private val firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

	init {
		val configSettings = FirebaseRemoteConfigSettings.Builder()
			.setMinimumFetchIntervalInSeconds(RELEASE_MIN_FETCHED_TIME)
			.build()
		firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
		firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
	}

	suspend fun awaitFirebase() {
		// Any value read before, including a default, skips the fetch; an empty value, such as a
		// missing key, triggers a new fetch.
		if (startUrl.isNotEmpty()) {
			return
		} else {
			awaitCallback<Unit> {
				listener = it
				readConfig()
			}

			// Cleared once resumed, so later task callbacks find no listener.
			listener = null
		}
	}

	private fun readConfig() {
		firebaseRemoteConfig.fetch()
			.addOnCompleteListener {
				// Activation runs whether or not the fetch succeeded.
				activateKeys()
			}
	}

	private fun activateKeys() {
		firebaseRemoteConfig.activate()
			.addOnCompleteListener { activateTask ->
				if (activateTask.isSuccessful) {
					startUrl = firebaseRemoteConfig.getString(START_URL)
					listener?.onSuccess(Unit)
				}
			}
			.addOnFailureListener { cause ->
				listener?.onFailed(cause)
			}
	}

	companion object {
		private val RELEASE_MIN_FETCHED_TIME = TimeUnit.HOURS.toSeconds(1)
		private const val START_URL = "start_url"
	}
}
