package com.meldelix.core;

import com.meldelix.response.ApiResponse;

/**
 * Result of a ServerRequest: result 10000, another result, or no answer.
 */
public interface MeldelixInitCallback {

  void onInitSuccess(ApiResponse response);

  void onInitError(ApiResponse response);

  /**
   * Called when no response arrived at all, so there is no ApiResponse to pass.
   */
  void onInitFail();
}
