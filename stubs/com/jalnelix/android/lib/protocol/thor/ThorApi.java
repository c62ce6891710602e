// Stand-in for the maker's Thor client library: marks a service method with the API it calls.
package com.jalnelix.android.lib.protocol.thor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThorApi {
    String scope();

    String name();

    String version();
}
