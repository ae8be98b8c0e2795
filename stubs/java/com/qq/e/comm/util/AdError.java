// Stand-in for the GDT ad SDK's error object: a code and a message.
package com.qq.e.comm.util;

public class AdError {

    /**
     * The code the stand-in reports for every request, meaning no ad matched.
     */
    public static final int NO_AD_CODE = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
