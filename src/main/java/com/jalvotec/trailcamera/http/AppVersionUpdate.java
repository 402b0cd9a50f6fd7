/*
 * Single-method callback interface: implementers receive an AppVersion object through getVersion.
 */
package com.jalvotec.trailcamera.http;

import com.jalvotec.trailcamera.entity.AppVersion;

public interface AppVersionUpdate {
    void getVersion(AppVersion appVersion);
}
