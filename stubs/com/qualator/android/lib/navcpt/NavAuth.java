// Stand-in for the maker's navigation library (com.qualator.android.lib.navcpt): a page that only a signed-in
// user may open; Nav opens no such page for a signed-out user.
package com.qualator.android.lib.navcpt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NavAuth {
}
