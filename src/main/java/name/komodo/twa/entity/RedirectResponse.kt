package name.komodo.twa.entity

import com.google.gson.annotations.SerializedName

/**
 * The no-arg constructor lets Gson run the field initializer, so the fallback value applies.
 */
class RedirectResponse {

	// Fallback value, kept when the response carries no "prod_url"
	@SerializedName("prod_url")
    val prodUrl = "https://promo.example/strategy/"

}
