package app.main.callbacks

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Coroutine launched by MenuObserver: records this device (its ANDROID_ID) for the signed-in user.
class AndroidIdJob(
    val viewModel: MainViewModel,
    val androidId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.session.recordDevice(androidId)
    }
}
