package com.zendanor.client.platform.api.task;

/**
 * Receives the step codes a PostRequest reports.
 */
public interface TaskListener {

    public void taskStatus(int status, Object data);
}
