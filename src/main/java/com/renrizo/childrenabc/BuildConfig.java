package com.renrizo.childrenabc;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
