/*
 * Declares five argument-less callbacks for stages of a recognition run.
 */
package voice.screen

interface RecognitionEvents {
    fun onStart()
    fun onStop()
    fun onCancel()
    fun onError()
    fun onResult()
}
