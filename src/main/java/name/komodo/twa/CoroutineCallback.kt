package name.komodo.twa

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

interface CoroutineCallback<T> {
	fun onSuccess(value: T)
	fun onFailed(cause: Throwable)
}

/**
 * Hands a callback to block and suspends until block's work reports through it.
 */
suspend fun <T> awaitCallback(block: (CoroutineCallback<T>) -> Unit): T =
	suspendCancellableCoroutine { continuation ->
		block(object : CoroutineCallback<T> {
			// Only the first report resumes the caller; a second call to either method throws
			// IllegalStateException.
			override fun onSuccess(value: T) = continuation.resume(value)

			override fun onFailed(cause: Throwable) = continuation.resumeWithException(cause)
		})
	}
