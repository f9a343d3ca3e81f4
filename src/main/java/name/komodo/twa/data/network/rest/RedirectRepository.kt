/*
 * Posts a request map to a caller-given URL and returns the response's prod URL. Each call builds
 * a fresh Retrofit service and OkHttp client, with Gson converting the JSON.
 */
package name.komodo.twa.data.network.rest

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.converter.gson.GsonConverterFactory

class RedirectRepository {

	suspend fun getApiUrl(source: String, request: Map<String, Any?>): String {
		val response = getApiService()
			.getRedirectUrl(source, request)
			.await()

		return response.prodUrl
	}

	private fun getApiService(): ApiService = Retrofit.Builder()
		.baseUrl(BASE_URL)
		.client(okHttpClient())
		.addConverterFactory(GsonConverterFactory.create(Gson()))
		.build()
		.create(ApiService::class.java)

	private fun okHttpClient(): OkHttpClient {
		val builder = OkHttpClient().newBuilder()
		builder.connectTimeout(HTTP_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
		return builder.build()
	}

	companion object {
		private const val BASE_URL = "https://example.com"
		/**
		 * Milliseconds, so 20000 is a 20-second connect timeout.
		 */
		private const val HTTP_CONNECTION_TIMEOUT: Long = 20000
	}
}
