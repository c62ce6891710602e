// Stand-in for the maker's network library: request method.
package com.fenvolin.weishop.network;

public enum HttpMethod {
    GET,
    POST
}
