/*
 * Splash screen that shows loading and retry states for the shared presenter and opens the
 * resolved URL in Chrome as a Trusted Web Activity. onCreate requests the URL, and the retry
 * button requests it again. launchTwa binds the Custom Tabs service, and the connection callback
 * builds a session and launches the TWA. The connection is kept only when binding succeeds, and
 * onDestroy unbinds it.
 */
package name.komodo.twa.splashscreen

import android.content.ComponentName
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import name.komodo.twa.KomodoApplication
import name.komodo.twa.databinding.SplashBinding

class SplashScreenActivity : AppCompatActivity(), SplashScreenPresenter.View {
    private lateinit var binding: SplashBinding
    /**
     * Stays null unless bindCustomTabsService returned true, so onDestroy only unbinds a
     * connection that was actually bound.
     */
    private var connection: CustomTabsServiceConnection? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val presenter = (application as KomodoApplication).splashScreenPresenter
        // The activity passes itself as the View, and the presenter calls back showLoading,
        // showRetry or launchTwa.
        presenter.presentUrl(this)

        binding.becomeVipBtn.setOnClickListener {
            presenter.presentUrl(this)
        }
    }

    override fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
        binding.retryView.visibility = View.INVISIBLE
    }

    override fun launchTwa(url: String) {
        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(
                name: ComponentName,
                client: CustomTabsClient
            ) {
                run(client, url)
            }

            override fun onServiceDisconnected(name: ComponentName?) {

            }
        }
        // When binding fails, the connection is discarded, the callback never fires, and no TWA is
        // opened.
        if (CustomTabsClient.bindCustomTabsService(
            applicationContext,
            chromePackageName,
            connection
        )) this.connection = connection
    }

    override fun onDestroy() {
        connection?.let { applicationContext.unbindService(it) }
        super.onDestroy()
    }

    private fun run(client: CustomTabsClient, url: String) {
        // The non-null assertion means a null session throws here, inside the service-connected
        // callback.
        val session = client.newSession(null)!!
        TrustedWebActivityIntentBuilder(Uri.parse(url))
            .setAdditionalTrustedOrigins(listOf(url))
            .build(session)
            .launchTrustedWebActivity(this)
    }

    override fun showRetry() {
        binding.progressBar.visibility = View.INVISIBLE
        binding.retryView.visibility = View.VISIBLE
    }

    companion object {
        private const val chromePackageName = "com.android.chrome"
    }
}
