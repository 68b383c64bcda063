package com.belrarix.gpsdrivingroute;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
