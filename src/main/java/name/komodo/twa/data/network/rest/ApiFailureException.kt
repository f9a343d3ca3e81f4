/*
 * Wraps another throwable as its cause, adding no message of its own.
 */
package name.komodo.twa.data.network.rest

class ApiFailureException(cause: Throwable) : Throwable(cause)
