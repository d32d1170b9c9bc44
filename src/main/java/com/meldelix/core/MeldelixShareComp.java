/*
 * Base for share components. Subclasses implement share and report its outcome through
 * shareSuccess or shareFail, which post an empty JSON object to mcb.
 */
package com.meldelix.core;

import com.utils.core.SDKCallbacker;

import java.util.HashMap;

public abstract class MeldelixShareComp extends BaseComp {

  public abstract void share(HashMap<String, String> info);

  public void shareSuccess() {
    mcb.finish(SDKCallbacker.SDK_SHARE_SUCCESS, "{}");
  }

  public void shareFail() {
    mcb.finish(SDKCallbacker.SDK_SHARE_FAIL, "{}");
  }

}
