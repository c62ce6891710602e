// Stand-in for the maker's Thor client library: a failed call (non-zero status code, or a
// transport/parse failure with a negative code).
package com.jalnelix.android.lib.protocol.thor;

public class ThorException extends Exception {
    private final int code;
    private final String description;

    public ThorException(int code, String message, String description) {
        super(message);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
