// Stand-in for the maker's app globals (com.fenvolin.Globals): the running Application.
package com.fenvolin;

import android.app.Application;

public class Globals {
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
