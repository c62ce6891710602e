// Stand-in for the maker's file-loader library: why a load failed.
package com.fenvolin.lib.file.loader;

public class FailReason {

    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
