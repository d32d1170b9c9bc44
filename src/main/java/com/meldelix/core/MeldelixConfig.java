package com.meldelix.core;

/**
 * The Meldelix SDK's settings: the app's id and signing key on the SDK server, and the URL charge
 * orders are posted to.
 */
public class MeldelixConfig {

  public static String APP_ID = "";
  public static String APP_KEY = "";
  public static String CHARGE_URL = "";

  /**
   * Until this runs all three are empty strings, so call it before any signed or charge request.
   */
  public static void initConfig() {
    APP_ID = "10086";
    APP_KEY = "b76cff53af7d8f00";
    CHARGE_URL = "http://sdk-sandbox.example/v1/api/cash/order";
  }
}
