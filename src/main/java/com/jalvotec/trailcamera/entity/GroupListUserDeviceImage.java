/*
 * Wraps a list of ListUserDeviceImage entries in one content field, null until setContent is
 * called.
 */
package com.jalvotec.trailcamera.entity;

import java.util.List;

public class GroupListUserDeviceImage {
    private List<ListUserDeviceImage> content;

    public List<ListUserDeviceImage> getContent() {
        return content;
    }

    public void setContent(List<ListUserDeviceImage> content) {
        this.content = content;
    }
}
