/*
 * Stand-in for the SDK core's record of one video's upload (com.luyousdk.core.share).
 */
package com.luyousdk.core.share;

public class ShareFileInfo {

    private volatile String title;
    private volatile String description;
    private volatile int status;
    private volatile String sharePath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A ShareType value. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }
}
