package app.main.callbacks

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Launched by MenuObserver: records this device's ANDROID_ID for the user.
class AndroidIdJob(
    val viewModel: MainViewModel,
    val androidId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.session.recordDevice(androidId)
    }
}
