package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that either runs a block runner's block and reports completion,
 * or emits a value into the live data of a live data scope.
 */
class ArrivalsRefreshJob private constructor(
    private val runner: BlockRunner?,
    private val liveDataScope: LiveDataScopeImpl?,
    private val value: ObservableData?
) : suspend (CoroutineScope) -> Unit {

    constructor(liveDataScope: LiveDataScopeImpl, value: ObservableData) : this(null, liveDataScope, value)

    constructor(runner: BlockRunner) : this(runner, null, null)

    override suspend fun invoke(scope: CoroutineScope) {
        if (runner != null) {
            // Only the BlockRunner constructor sets runner, so this branch never reads
            // liveDataScope or value.
            runner.block(LiveDataScopeImpl(runner.liveData, scope.coroutineContext))
            // This is skipped when the block throws, so completion is reported only after a normal
            // finish.
            runner.onDone()
        } else {
            val target = liveDataScope!!.target
            target.clearSource()
            target.value = value
        }
    }
}
