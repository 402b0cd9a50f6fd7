/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.jalvotec.trailcamera.CustomView;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
