package android.deliveryboy.com.utils

/**
 * Hands a request's outcome back to its caller: the response body, or an error message.
 */
abstract class AppypieCallback<T> {
    abstract fun success(result: T?)

    abstract fun failure(error: String?)
}
