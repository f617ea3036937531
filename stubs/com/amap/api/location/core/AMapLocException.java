/*
 * Stand-in for the AMap location SDK 1.x error of a location (com.amap.api.location.core); part of the
 * plain AMap stand-in. Error code 0 means the location is good.
 */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
