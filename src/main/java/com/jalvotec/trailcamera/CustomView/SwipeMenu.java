package com.jalvotec.trailcamera.CustomView;

/**
 * The menu that a SwipeMenuCreator fills. No code adds items to it yet.
 */
public class SwipeMenu {
}
