package com.cybelio.iodomn.translate.entity;

import org.litepal.LitePalSupport;

/**
 * One voice-to-text record per recording path: status 0 or 1 while the service's task (taskId) runs,
 * 2 when text holds the result, 3 when recognition failed.
 */
public class ToTextRecordModel extends LitePalSupport {
    /**
     * LitePal fills this on save, and it is 0 before that.
     */
    private long id;
    private String path;
    private String url;
    /**
     * 0 until the service hands back a task.
     */
    private long taskId;
    /**
     * Starts at 0, the waiting state, so a new record counts as running.
     */
    private int status;
    private String text;

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
