/*
 * Holds the version server's answer through plain getters and setters: one ContentBean with a
 * version's number and name. A new AppVersion has content null, and a new ContentBean has
 * versionCode 0 and versionName null until the setters fill them.
 */
package com.jalvotec.trailcamera.entity;

/**
 * The version server's answer: {"content":{"versionCode":12,"versionName":"1.2"}}. content is null
 * when the answer has none.
 */
public class AppVersion {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        private int versionCode;
        private String versionName;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
