/*
 * Integer codes 0 to 7 for camera models; CameraLocalHomeAdapter compares Camera.getType() against
 * them to choose each row's image.
 */
package com.jalvotec.trailcamera.entity;

public class CameraType {
    public static final int CAMERA_TYPE_3CG = 0;
    public static final int CAMERA_TYPE_35CG = 1;
    public static final int CAMERA_TYPE_4CG = 2;
    public static final int CAMERA_TYPE_48CG = 3;
    public static final int CAMERA_TYPE_4PCG = 4;//4pro
    public static final int CAMERA_TYPE_58CG = 5;//58c
    public static final int CAMERA_TYPE_40TCG = 6;//40t
    public static final int CAMERA_TYPE_58TCG = 7;//58t
}
