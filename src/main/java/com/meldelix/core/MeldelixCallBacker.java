package com.meldelix.core;

import com.utils.core.SDKCallbacker;

/**
 * The components' result receiver: finish(code, data) with SDKCallbacker's codes.
 */
public interface MeldelixCallBacker extends SDKCallbacker {
}
