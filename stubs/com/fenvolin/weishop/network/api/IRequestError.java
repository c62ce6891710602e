// Stand-in for the maker's network library: why a request failed (HTTP status, or the reply's
// non-zero status code as the API error).
package com.fenvolin.weishop.network.api;

public interface IRequestError {
    int getHttpErrorCode();

    int getApiErrorCode();

    String getErrorMsg();

    String getDescription();

    String getALLResult();
}
