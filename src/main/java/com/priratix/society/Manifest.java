/*
 * Exposes one app-scoped permission name as a compile-time constant.
 */
package com.priratix.society;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.priratix.society.permission.JPUSH_MESSAGE";
  }
}
