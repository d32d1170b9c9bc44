/*
 * Singleton holding the state the SDK shares: the game activity, device and package info, the user
 * map and the ad-stat component. onCreate sets the game activity, and initApp reads the device and
 * package info from BasicSDK. The ad-stat component is made on first use. initApp must run before
 * mstDevice and mstPackage are read, and onCreate must run before exitGame or restart, which both
 * use gameAct. Both of those end by killing the app's own process.
 */
package com.meldelix.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.meldelix.basic.core.BasicSDK;
import com.meldelix.basic.model.MeldelixDevice;
import com.meldelix.basic.model.MeldelixPackage;

import java.util.HashMap;

/**
 * The Meldelix SDK's entry: keeps the game activity, the device and package info of BasicSDK and
 * the logged-in user, and ends or restarts the game.
 */
public class Meldelix {

  /**
   * Created eagerly when the class loads, so getInstance needs no locking.
   */
  private static Meldelix instance = new Meldelix();

  public Activity gameAct;
  public HashMap<String, String> mstUser = new HashMap<String, String>();
  public MeldelixDevice mstDevice;
  public MeldelixPackage mstPackage;
  BaseComp mstAdstatComp;

  private Meldelix() {
  }

  public static Meldelix getInstance() {
    return instance;
  }

  public void initApp(Application application) {
    BasicSDK.getInstance().initApplication(application);
    mstDevice = BasicSDK.getInstance().getMeldelixDevice();
    mstPackage = BasicSDK.getInstance().getMeldelixPackage();
  }

  public void onCreate(Activity activity, Bundle savedInstanceState) {
    gameAct = activity;
    BasicSDK.getInstance().onCreate(savedInstanceState);
    // Starts the logo sequence at the first logo.
    new MeldelixSplash(activity).showLogo(0);
  }

  /**
   * 广告统计组件，默认什么也不做
   */
  public BaseComp getMstAdstatComp() {
    if (mstAdstatComp == null) {
      mstAdstatComp = new BaseComp();
    }
    return mstAdstatComp;
  }

  public void exitGame() {
    gameAct.finish();
    Process.killProcess(Process.myPid());
  }

  public void restart() {
    Intent intent = gameAct.getPackageManager().getLaunchIntentForPackage(gameAct.getPackageName());
    // NEW_TASK with CLEAR_TASK launches the start activity in a fresh task with the old activities
    // cleared. Killing the process afterwards ends the current instance.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    gameAct.startActivity(intent);
    Process.killProcess(Process.myPid());
  }

}
