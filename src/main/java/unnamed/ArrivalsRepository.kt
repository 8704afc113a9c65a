package unnamed

import android.util.Log
import androidx.annotation.AttrRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.norlatia.oasth.PliroforiesOasthApplication
import kotlinx.coroutines.coroutineScope
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Loads arrivals for the requested stop from two sources:
 * - OASTH API
 * - OSETH API
 * Merges the results and filters them by the selected line.
 */
class ArrivalsRepository(val routeCache: LinkedHashMap<String, RouteEntry>, val apiService: ApiService) : ViewModel() {

	val state = MutableLiveData<FetchTask>()

	/**
	 * Each new request switches to a fresh liveData, so values from the previous load are no
	 * longer forwarded. It reports Loading first, then Success or Failure.
	 */
	val liveArrivals: LiveData<ArrivalsState> = state.switchMap { task ->
		liveData {
			emit(ArrivalsState.Loading)
			emit(loadMergedArrivals(task).fold({ ArrivalsState.Success(it) }, { ArrivalsState.Failure(it) }))
		}
	}

	suspend fun loadMergedArrivals(task: FetchTask): Result<List<MergedArrival>> {
		// Both sources are loaded in parallel and merged
		return coroutineScope {
			mergeArrivals(this@ArrivalsRepository, task)
		}
	}

	suspend fun loadOasthArrivals(stop: Stop, line: LineInfo?): Result<Collection<ProviderArrival>> {
		// The enabled flags come from the current request, not from the arguments. With no request
		// set, both sources count as enabled.
		val task = state.value
		if (task != null && !task.oasthEnabled) {
			return Result.success(emptyList())
		}
		return try {
			val response = apiService.getOasthArrivals(stop.intId)
			if (!response.isSuccessful) {
				val error = Exception("OASTH API request failed with code ${response.code()}")
				return Result.failure(error)
			}

			// Collected into a LinkedHashSet, so equal entries are kept once, in response order. A
			// null body gives an empty success.
			val set = response.body()?.mapNotNullTo(LinkedHashSet()) { arrival ->
				val route = routeCache[arrival.routeId]
				val lineName = route?.lineName
				val routeName = route?.routeName
				// With a line filter, arrivals whose route is missing from the cache are dropped.
				if (line != null && (route == null || line.lineId != route.lineId)) {
					null
				} else {
					ProviderArrival(arrival.vehicleId, arrival.eta, lineName, routeName)
				}
			}
			Result.success(set ?: emptySet())
		} catch (t: Exception) {
			Log.e("oasth", "Error retrieving OASTH arrivals", t)
			Result.failure(t)
		}
	}

	suspend fun loadOsethArrivals(stop: Stop, line: LineInfo?): Result<Collection<ProviderArrival>> {
		val task = state.value
		if (task != null && !task.osethEnabled) {
			return Result.success(emptyList())
		}
		return try {
			// The timestamp is formatted as dd/MM/yyyy HH:mm:ss in Athens time, whatever the
			// device time zone.
			val currentTime = Calendar.getInstance(TimeZone.getTimeZone("Europe/Athens"))
			val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
			formatter.timeZone = currentTime.timeZone
			val localTime = formatter.format(currentTime.time)
			// The stop is given by its position, as "latitude,longitude"
			val response = apiService.getOsethArrivals(
				String.format(Locale.US, "%.6f,%.6f", stop.location.latitude, stop.location.longitude),
				localTime,
				"el"
			)
			if (!response.isSuccessful) {
				val error = Exception("OSETH API request failed with code ${response.code()}")
				return Result.failure(error)
			}

			val arrivals = response.body()?.trips?.mapNotNull { trip ->
				val monitored = trip.monitored
				val route = trip.route
				val vehicle = trip.vehicle
				// Only monitored trips with a known vehicle are kept. Without a line filter, every
				// such trip passes.
				if (monitored && vehicle != null) {
					var transit = TextNormalizer.normalize(route.shortName)
					if (transit == "1\u039d") {
						transit = "01\u039d"
					}
					if (line == null || line.name == transit) {
						ProviderArrival(
							vehicle.id,
							trip.arrivalInMinutes,
							transit,
							route.longName
						)
					} else {
						null
					}
				} else {
					null
				}
			}
			Result.success(arrivals ?: emptyList())
		} catch (t: Exception) {
			Log.e("oasth", "Error retrieving OSETH arrivals", t)
			Result.failure(t)
		}
	}

	companion object {
		val Factory: ViewModelProvider.Factory = viewModelFactory {
			initializer {
				ArrivalsRepository(LinkedHashMap(), (this[APPLICATION_KEY] as PliroforiesOasthApplication).apiService)
			}
		}
	}
}

/** One request: the stop, the line in a line view (null in a stop view) and the enabled sources. */
data class FetchTask(val stop: Stop, val line: LineInfo?, val oasthEnabled: Boolean, val osethEnabled: Boolean)

/** A Routes row with its line: routeId (the key, as a string) gives the line code and names. */
data class RouteEntry(val lineId: Int, val lineName: String?, val routeName: String?)

/** One arrival as one source reports it. */
data class ProviderArrival(val vehicleId: Int, val eta: Int, val lineName: String?, val routeName: String?)

/** One source's minutes in a row, drawn in that source's colour. */
data class ArrivalTime(@JvmField val minutes: Int, @JvmField @AttrRes val colorAttr: Int)

/** One row: a vehicle with the times of either source. */
data class MergedArrival(
	@JvmField val vehicleId: Int,
	@JvmField val lineName: String?,
	@JvmField val routeName: String?,
	@JvmField val oasthTime: ArrivalTime?,
	@JvmField val osethTime: ArrivalTime?
)

/** What the arrivals screen shows. */
sealed class ArrivalsState {
	data object Loading : ArrivalsState()
	data class Success(@JvmField val arrivals: List<MergedArrival>) : ArrivalsState()
	data class Failure(@JvmField val cause: Throwable) : ArrivalsState()
}
