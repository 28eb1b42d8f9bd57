package com.priroren;

/**
 * Exposes the package-scoped JPUSH_MESSAGE permission name as a string constant.
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.priroren.permission.JPUSH_MESSAGE";
  }
}
