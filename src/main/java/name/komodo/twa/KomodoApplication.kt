/*
 * Builds, once per process, the attribution repository and the splash presenter, which other code
 * reads from the application. The presenter's use case gets that repository, a Remote Config
 * loader, a redirect repository and one main-thread scope shared by every start URL attempt.
 */
package name.komodo.twa

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import name.komodo.twa.appsflayer.AppsFlayerDataRepository
import name.komodo.twa.data.network.rest.RedirectRepository
import name.komodo.twa.remoteconfig.FirebaseRemoteConfigLoader
import name.komodo.twa.splashscreen.GetStartUrlUseCase
import name.komodo.twa.splashscreen.SplashScreenPresenter

class KomodoApplication : Application() {
	lateinit var appsFlayerDataRepository: AppsFlayerDataRepository
		private set

	lateinit var splashScreenPresenter: SplashScreenPresenter
		private set

	override fun onCreate() {
		super.onCreate()
		// Created first, because its init starts the AppsFlyer SDK before any screen waits for
		// conversion data.
		appsFlayerDataRepository = AppsFlayerDataRepository(this)
		// A SupervisorJob keeps the scope alive after a failed attempt, so a retry can still run.
		val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
		splashScreenPresenter = SplashScreenPresenter(
			GetStartUrlUseCase(
				appsFlayerDataRepository,
				FirebaseRemoteConfigLoader(),
				RedirectRepository(),
				scope
			)
		)
	}
}
