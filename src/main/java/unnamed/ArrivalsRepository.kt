package unnamed

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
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
class ArrivalsRepository(val routeCache: RouteCache, val apiService: ArrivalApiService) : ViewModel() {

	val request = MutableLiveData<FetchTask>()

	/**
	 * Each new request switches to a fresh liveData, so values from the previous load are no
	 * longer forwarded.
	 */
	val arrivals: LiveData<ObservableData> = request.switchMap { task ->
		liveData { emit(ObservableData(loadMergedArrivals(task))) }
	}

	suspend fun loadMergedArrivals(task: FetchTask): Result<List<MergedArrival>> {
		// Both sources are loaded in parallel and merged
		return coroutineScope {
			mergeArrivals(this@ArrivalsRepository, task)
		}
	}

	suspend fun loadOasthArrivals(stop: AppState, line: LineInfo?): Result<Collection<DepartureTime>> {
		// The enabled flags come from the current request, not from the arguments. With no request
		// set, both sources count as enabled.
		val task = request.value
		if (task != null && !task.oasthEnabled) {
			return Result.success(emptyList())
		}
		return try {
			val response = apiService.getOasthArrivals(stop.id)
			if (!response.isSuccessful) {
				val error = Exception("OASTH API request failed with code ${response.code()}")
				return Result.failure(error)
			}

			// Collected into a LinkedHashSet, so equal entries are kept once, in response order. A
			// null body gives an empty success.
			val set = response.body()?.mapNotNullTo(LinkedHashSet()) { arrival ->
				val t = routeCache[arrival.routeId]
				val lineName = t?.name
				val routeName = t?.lineName
				// With a line filter, arrivals whose route is missing from the cache are dropped.
				if (line != null && (t == null || line.id != t.id)) {
					null
				} else {
					DepartureTime(arrival.vehicleId, arrival.eta, lineName, routeName)
				}
			}
			Result.success(set ?: emptySet())
		} catch (t: Exception) {
			Log.e("oasth", "Error retrieving OASTH arrivals", t)
			Result.failure(t)
		}
	}

	suspend fun loadOsethArrivals(stop: AppState, line: LineInfo?): Result<Collection<DepartureTime>> {
		val task = request.value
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
			val response = apiService.fetchArrivals(
				stop.location,
				localTime,
				"el"
			)
			if (!response.isSuccessful) {
				val error = Exception("OSETH API request failed with code ${response.code()}")
				return Result.failure(error)
			}

			val observableDataArrivals = response.body()?.trips?.mapNotNull { trip ->
				val monitored = trip.monitored
				val route = trip.route
				val vehicle = trip.vehicle
				// Only monitored trips with a known vehicle are kept. Without a line filter, every
				// such trip passes.
				if (monitored && vehicle != null) {
					var transit = Lists.normalize(route.shortName)
					if (transit == "1\u039d") {
						transit = "01\u039d"
					}
					if (line == null || line.name == transit) {
						DepartureTime(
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
			Result.success(observableDataArrivals ?: emptyList())
		} catch (t: Exception) {
			Log.e("oasth", "Error retrieving OSETH arrivals", t)
			Result.failure(t)
		}
	}

	companion object {
		val Factory: ViewModelProvider.Factory = viewModelFactory {
			initializer { ArrivalsRepository(RouteCache(), ArrivalApiService()) }
		}
	}
}
