// Stand-in for Firebase Remote Config, which no registry here serves: only the members that the
// app calls. The Remote Config backend is the map `backend`, empty unless a run publishes values.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import android.app.Application
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val application: Application) {
	private var settings = FirebaseRemoteConfigSettings.Builder().build()
	private val defaults = HashMap<String, String>()
	private var fetched: Map<String, String>? = null
	private var fetchedAt = 0L
	private var active: Map<String, String> = emptyMap()

	fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
		this.settings = settings
		return Tasks.forResult(null)
	}

	/** Reads a `<defaultsMap>` of `<entry><key/><value/></entry>` items from an XML resource. */
	fun setDefaultsAsync(resourceId: Int): Task<Void?> {
		val parser = application.resources.getXml(resourceId)
		var tag = ""
		var key = ""
		var value = ""
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			when (parser.eventType) {
				XmlPullParser.START_TAG -> tag = parser.name
				XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim() else if (tag == "value") value = parser.text
				XmlPullParser.END_TAG -> {
					if (parser.name == "entry") defaults[key] = value
					tag = ""
				}
			}
		}
		parser.close()
		return Tasks.forResult(null)
	}

	/** Takes the backend's values, unless the last fetch is younger than the minimum interval. */
	fun fetch(): Task<Void?> {
		// Here fetch and its task finish at once, unlike Firebase, whose fetch waits for a network
		// call.
		val now = System.currentTimeMillis()
		if (fetched == null || now - fetchedAt >= settings.minimumFetchIntervalInSeconds * 1000) {
			fetched = HashMap(backend)
			fetchedAt = now
		}
		return Tasks.forResult(null)
	}

	/** Makes the fetched values active; true when that changed them. */
	fun activate(): Task<Boolean> {
		val values = fetched ?: return Tasks.forResult(false)
		val changed = values != active
		active = values
		return Tasks.forResult(changed)
	}

	fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

	companion object {
		/** What the Remote Config backend publishes. */
		@JvmField
		val backend = HashMap<String, String>()

		private var instance: FirebaseRemoteConfig? = null

		/** One instance per application, as the real one is per app. */
		@JvmStatic
		fun getInstance(): FirebaseRemoteConfig {
			val application = ActivityThread.currentApplication()
			return instance?.takeIf { it.application === application }
				?: FirebaseRemoteConfig(application).also { instance = it }
		}
	}
}
