/*
 * Callback contract that hands a finished asynchronous task's result string to SyntaskResult.
 */
package android.deliveryboy.com.gcm

interface OntaskCompleted {
    fun SyntaskResult(asynresult: String)
}
