package com.dorsania;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
