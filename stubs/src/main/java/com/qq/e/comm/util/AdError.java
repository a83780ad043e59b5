package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK (not the SDK): only what the bindings call.
 */
public class AdError {
    /**
     * The no-fill error.
     */
    public static final int NO_FILL = 5004;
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

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
