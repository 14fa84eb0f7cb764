/*
 * Checked exception that only wraps another throwable; PostRequest.execute throws it when a
 * request fails or is interrupted.
 */
package com.zendanor.client.platform.api.task;

public class PlatformException extends Exception
{

    public PlatformException(Throwable cause) {
        super(cause);
    }

}
