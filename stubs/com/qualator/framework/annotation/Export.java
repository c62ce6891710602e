// Stand-in for the maker's plugin framework (com.qualator.framework): marks a class or member that other
// bundles may use, so that shrinking keeps it.
package com.qualator.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Export {
}
