package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

/**
 * Entry point for routing activity results to login callbacks; obtain instances through
 * Factory.create.
 */
interface CallbackManager {

  /**
   * Handle result of activity.
   *
   * @param requestCode the request code passed in
   * [Activity.onActivityResult(...)][Activity.onActivityResult]
   * @param resultCode the result code passed in
   * [Activity.onActivityResult(...)][Activity.onActivityResult]
   * @param data the result data passed in
   * [Activity.onActivityResult(...)][Activity.onActivityResult]
   * @return True if the result was handled
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

  /** Holds the data associated with an activity result */
  data class ActivityResultParameters(val requestCode: Int, val resultCode: Int, val data: Intent?)

  /** Factory to instantiate CallbackManager */
  object Factory {
    /**
     * Each call returns a new CallbackManagerImpl, so results must be forwarded to the same
     * instance the callbacks were registered on.
     */
    @JvmStatic fun create(): CallbackManager = CallbackManagerImpl()
  }
}
