package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * Starts loading the OASTH arrivals for the task's stop and line.
 */
fun CoroutineScope.fetchOasthArrivals(
    repository: ArrivalsRepository,
    task: FetchTask
): Deferred<Result<Collection<ProviderArrival>>> =
    async { repository.loadOasthArrivals(task.stop, task.line) }

/**
 * Starts loading the OSETH arrivals for the task's stop and line.
 */
fun CoroutineScope.fetchOsethArrivals(
    repository: ArrivalsRepository,
    task: FetchTask
): Deferred<Result<Collection<ProviderArrival>>> =
    async { repository.loadOsethArrivals(task.stop, task.line) }
