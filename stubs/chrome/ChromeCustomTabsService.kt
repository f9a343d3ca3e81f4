// Stand-in for Chrome's Custom Tabs service, a host program on a device: it accepts every session
// and does nothing else. A run registers its binder for the com.android.chrome Custom Tabs intent.
package chrome

import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken

class ChromeCustomTabsService : CustomTabsService() {
	override fun warmup(flags: Long) = true

	override fun newSession(sessionToken: CustomTabsSessionToken) = true

	override fun mayLaunchUrl(
		sessionToken: CustomTabsSessionToken,
		url: Uri?,
		extras: Bundle?,
		otherLikelyBundles: MutableList<Bundle>?
	) = false

	override fun extraCommand(commandName: String, args: Bundle?): Bundle? = null

	override fun updateVisuals(sessionToken: CustomTabsSessionToken, bundle: Bundle?) = false

	override fun requestPostMessageChannel(sessionToken: CustomTabsSessionToken, postMessageOrigin: Uri) = false

	override fun postMessage(sessionToken: CustomTabsSessionToken, message: String, extras: Bundle?) =
		RESULT_FAILURE_DISALLOWED

	override fun validateRelationship(
		sessionToken: CustomTabsSessionToken,
		relation: Int,
		origin: Uri,
		extras: Bundle?
	) = false

	override fun receiveFile(sessionToken: CustomTabsSessionToken, uri: Uri, purpose: Int, extras: Bundle?) = false
}
