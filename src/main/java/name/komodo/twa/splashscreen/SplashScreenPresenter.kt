/*
 * Shows loading on the view, then hands the use case the view's launchTwa and showRetry as its two
 * callbacks.
 */
package name.komodo.twa.splashscreen

class SplashScreenPresenter(private val getStartUrlUseCase: GetStartUrlUseCase) {

	interface View {
		fun showLoading()
		fun launchTwa(url: String)
		fun showRetry()
	}

	fun presentUrl(view: View) {
		view.showLoading()
		getStartUrlUseCase.subscribeToStartUrl(view::launchTwa, view::showRetry)
	}
}
