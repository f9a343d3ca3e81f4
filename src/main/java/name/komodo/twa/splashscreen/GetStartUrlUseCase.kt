/*
 * Resolves the start URL in the background. It launches in the supplied scope and waits for
 * AppsFlayer data and the Firebase remote config in parallel. It then asks the redirect repository
 * to resolve the Firebase start URL, sending AppsFlyer conversion data plus the AppsFlyer ID and
 * the application ID. The result goes to listener. A failure is printed and errorListener is
 * invoked.
 */
package name.komodo.twa.splashscreen

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import name.komodo.twa.BuildConfig
import name.komodo.twa.appsflayer.AppsFlayerDataRepository
import name.komodo.twa.data.network.rest.RedirectRepository
import name.komodo.twa.remoteconfig.FirebaseRemoteConfigLoader

class GetStartUrlUseCase(
    private val appsFlayerDataRepository: AppsFlayerDataRepository,
    private val firebaseRemoteConfigLoader: FirebaseRemoteConfigLoader,
    private val redirectRepository: RedirectRepository,
    private val scope: CoroutineScope,
) {
    fun subscribeToStartUrl(listener: (String) -> Unit, errorListener: () -> Unit) {
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            errorListener.invoke()
        }
        scope.launch(exceptionHandler) {
            // awaitAll suspends until both loads finish and rethrows the first failure, so the URL
            // request only runs once both sources are ready.
            listOf(
                async(exceptionHandler) { appsFlayerDataRepository.awaitAF() },
                async(exceptionHandler) { firebaseRemoteConfigLoader.awaitFirebase() }
            ).awaitAll()

            val startUrl = firebaseRemoteConfigLoader.startUrl
            // body is a getter, so it is built here, after the awaits, from the loaded AppsFlayer
            // state.
            val url = redirectRepository.getApiUrl(startUrl, body)
            launch {
                listener.invoke(url)
            }
        }
    }

    private val body: Map<String, Any?>
        get() {
            val body = mapOf(
                AF_ID_KEY to appsFlayerDataRepository.appsFlyerUID,
                APP_ID_KEY to BuildConfig.APPLICATION_ID
            )
            // With Map plus, the right-hand side wins on a duplicate key, so appsflyer_id and
            // app_id override any same-named conversion entries.
            return appsFlayerDataRepository.conversionData + body
        }

    companion object {
        private const val AF_ID_KEY = "appsflyer_id"
        private const val APP_ID_KEY = "app_id"
    }
}
