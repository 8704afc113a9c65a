package unnamed

import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * LiveData whose block runs while it has active observers.
 * - Starts the block when it becomes active and it isn't running yet
 * - Schedules a cancellation on the main dispatcher when it becomes inactive
 */
class ArrivalsLiveData : MediatorLiveData<ObservableData>() {
	var blockRunner: BlockRunner? = null

	override fun onActive() {
		super.onActive()
		val runner = blockRunner
		if (runner != null) {
			// Becoming active again before the scheduled cancellation runs cancels it, so the
			// running block keeps going.
			runner.cancellationJob?.cancel()
			runner.cancellationJob = null
			// Starts the block only if none is running yet.
			if (runner.runningJob == null) {
				runner.runningJob = runner.scope.launch(block = ArrivalsRefreshJob(runner))
			}
		}
	}

	override fun onInactive() {
		super.onInactive()
		val runner = blockRunner
		if (runner != null) {
			// Each inactive call must follow an active one, which clears any pending cancellation.
			check(runner.cancellationJob == null) { "Cancel call cannot happen without a maybeRun" }
			runner.cancellationJob = runner.scope.launch(Dispatchers.Main.immediate, block = BlockCancellation(runner))
		}
	}

	/**
	 * Called before every emitted value; there is nothing to clear.
	 */
	suspend fun clearSource() {
	}
}
