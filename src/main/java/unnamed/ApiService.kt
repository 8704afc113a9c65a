/*
 * Retrofit interface for two live-arrival sources; each suspend function returns the whole
 * Response, so the caller can check the HTTP status before it reads the body.
 */
package unnamed

import com.norlatia.oasth.models.OasthApiArrivalsItem
import com.norlatia.oasth.models.OsethApiArrivals
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The two live-arrivals services, called with absolute URLs.
 */
interface ApiService {
	/**
	 * Retrofit appends the stop code as p1 after the act parameter already in the URL.
	 */
	@GET("https://telematics.oasth.gr/api/?act=getStopArrivals")
	suspend fun getOasthArrivals(@Query("p1") stopCode: Int): Response<List<OasthApiArrivalsItem>>

	@GET("https://oseth.com.gr/api/arrivals")
	suspend fun getOsethArrivals(
		@Query("location") location: String,
		@Query("time") time: String,
		@Query("lang") lang: String
	): Response<OsethApiArrivals>
}
