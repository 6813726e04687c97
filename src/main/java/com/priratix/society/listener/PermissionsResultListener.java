/*
 * Two callbacks with no arguments, one for a granted result and one for a denied result.
 */
package com.priratix.society.listener;

public interface PermissionsResultListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
