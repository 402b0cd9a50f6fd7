package com.jalvotec.trailcamera.entity;

/**
 * One entry of GroupListUserDeviceImage.content. No code reads its fields yet.
 */
public class ListUserDeviceImage {
}
