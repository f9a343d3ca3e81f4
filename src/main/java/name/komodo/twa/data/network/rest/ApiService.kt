/*
 * Retrofit interface with one POST call whose target URL and JSON body are supplied by each
 * caller.
 */
package name.komodo.twa.data.network.rest

import name.komodo.twa.entity.RedirectResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {
	@POST
	fun getRedirectUrl(
		@Url url: String,
		@Body request: Map<String, @JvmSuppressWildcards Any?>
	): Call<RedirectResponse>
}
