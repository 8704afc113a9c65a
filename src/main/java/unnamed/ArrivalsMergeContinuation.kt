/*
 * Starts the OASTH and OSETH loads as concurrent children of the caller's scope, then decides
 * failure from both results and the task's enabled flags. Otherwise it builds one row per vehicle
 * id: OASTH rows first, with a matching OSETH arrival adding its time to the existing row. Rows
 * are sorted by OASTH minutes, or by OSETH minutes where there is no OASTH time.
 */
package unnamed

import com.norlatia.oasth.R
import kotlinx.coroutines.CoroutineScope

/**
 * Loads arrivals from OASTH and OSETH in parallel and merges them per vehicle.
 * Fails when both sources fail, or when one source fails and the other one is disabled.
 */
suspend fun CoroutineScope.mergeArrivals(
    repository: ArrivalsRepository,
    task: FetchTask
): Result<List<MergedArrival>> {
    // Both loads start before any await, so they run in parallel.
    val oasth = fetchOasthArrivals(repository, task)
    val oseth = fetchOsethArrivals(repository, task)

    if (oasth.await().isFailure && oseth.await().isFailure) {
        return Result.failure(oasth.await().exceptionOrNull()!!)
    }
    // If OASTH fails while OSETH is enabled and succeeds, there is no early return and OASTH
    // simply adds no rows.
    if (oasth.await().isFailure && !task.osethEnabled) {
        return Result.failure(oasth.await().exceptionOrNull()!!)
    }
    if (oseth.await().isFailure && !task.oasthEnabled) {
        return Result.failure(oseth.await().exceptionOrNull()!!)
    }

    val arrivalsMap = LinkedHashMap<Int, MergedArrival>()
    oasth.await().getOrNull()?.let { arrivals ->
        for (a in arrivals) {
            arrivalsMap[a.vehicleId] = MergedArrival(
                a.vehicleId,
                a.lineName,
                a.routeName,
                ArrivalTime(a.eta, R.attr.oasthArrivalColor),
                null
            )
        }
    }
    oseth.await().getOrNull()?.let { arrivals ->
        for (a in arrivals) {
            val existing = arrivalsMap[a.vehicleId]
            if (existing != null) {
                // Keep the OASTH names and time, add the OSETH time
                arrivalsMap[a.vehicleId] = MergedArrival(
                    existing.vehicleId,
                    existing.lineName ?: a.lineName,
                    existing.routeName ?: a.routeName,
                    existing.oasthTime,
                    ArrivalTime(a.eta, R.attr.osethArrivalColor)
                )
                continue
            }
            arrivalsMap[a.vehicleId] = MergedArrival(
                a.vehicleId,
                a.lineName,
                a.routeName,
                null,
                ArrivalTime(a.eta, R.attr.osethArrivalColor)
            )
        }
    }
    // sortedBy is stable, so equal minutes keep insertion order. Example: OASTH vehicle A at 5 and
    // OSETH-only vehicle B at 3 give B, then A.
    return Result.success(arrivalsMap.values.sortedBy { it.oasthTime?.minutes ?: it.osethTime?.minutes })
}
