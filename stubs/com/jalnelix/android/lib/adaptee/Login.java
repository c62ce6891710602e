// Stand-in for the maker's adaptee library: the host's sign-in state as the Thor client sees it.
package com.jalnelix.android.lib.adaptee;

import android.content.Context;

public interface Login {
    boolean isLogin(Context context);
}
