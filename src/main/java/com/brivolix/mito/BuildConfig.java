package com.brivolix.mito;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
