/*
 * Supplies a default component: it keeps a name, type, version, configuration map and callback set
 * through plain setters, builds a whitelist of method names by reflection when constructed, and
 * leaves every lifecycle and event hook empty so a subclass overrides only what it needs. The
 * constructor sets only the shared instance and the whitelist, so the metadata must be filled in
 * through the setters afterwards.
 */
package com.meldelix.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseComp implements MeldelixComp {

  public Meldelix mst; // Mystique实例代理
  protected ArrayList<String> supportedMethodList; //方法白名单
  private HashMap<String, String> cfgMap; // 配置参数表
  private String compName; //组件名称
  private String compVersion;
  protected String compType;
  protected MeldelixCallBacker mcb;

  public BaseComp() {
    this.mst = Meldelix.getInstance();
    supportedMethodList = new ArrayList<String>();
    // getDeclaredMethods on the runtime class lists only methods declared directly in the concrete
    // subclass, private ones included and inherited ones excluded, so a subclass that does not
    // redeclare a hook such as onResume will not have it in the list; overloads add the same name
    // more than once.
    for (Method method : this.getClass().getDeclaredMethods()) {
      supportedMethodList.add(method.getName());
    }
  }

  public String getCfg(String key) {
    if (cfgMap != null) {
      // Once a map is set, a missing key gives null, but while no map is set every key gives the
      // empty string, so callers must handle both.
      return cfgMap.get(key);
    } else {
      return "";
    }
  }

  public String getCompName() {
    return compName;
  }

  public String getCompType() {
    return compType;
  }

  public String getCompVersion() {
    return compVersion;
  }

  public boolean isMethodSupported(String methodName) {
    return supportedMethodList.contains(methodName);
  }

  public void setCfg(HashMap<String, String> cfgMap) {
    // Keeps the caller's map itself, so later changes to it show through getCfg.
    this.cfgMap = cfgMap;
  }

  public void setCompName(String compName) {
    this.compName = compName;
  }

  public void setCompType(String compType) {
    this.compType = compType;
  }

  public void setCompVersion(String verStr) {
    this.compVersion = verStr;
  }

  public void setMcb(MeldelixCallBacker mcb) {
    this.mcb = mcb;
  }

  public void init() {

  }

  /**
   * app入口初始化 可不实现
   */
  @Override
  public void initApp(Application application) {}

  /**
   * activity life method onCreate 可不实现
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
  }

  /**
   * activity life method onDestroy 可不实现
   */
  @Override
  public void onDestroy() {
  }

  /**
   * activity life method onStart 可不实现
   */
  @Override
  public void onStart() {
  }

  /**
   * activity life method onResume 可不实现
   */
  @Override
  public void onResume() {
  }

  // onPause 可不实现
  @Override
  public void onPause() {
  }

  /**
   * activity life method onNewIntent 可不实现
   */
  @Override
  public void onNewIntent(Intent intent) {
  }

  /**
   * activity life method onConfigurationChanged 可不实现
   */
  @Override
  public void onConfigurationChanged(Configuration config) {
  }

  @Override
  public void onRestart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data){
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {

  }

  /**
   * 用户信息变化时回调，可不实现
   */
  public void userInfoChanged(HashMap<String, String> userInfo) {

  }

  /**
   * 下单成功时回调（广告统计组件），可不实现
   */
  public void trackGetOrder(HashMap<String, String> orderInfo) {
  }

}
