package com.sydeza.paperboy.callbacks

/**
 * Callback for progress updates.
 */
interface ProgressCallback {
    /**
     * Reports progress as a value out of max, for example 3 of 10.
     */
    fun onProgress(progress: Int, max: Int)
}
