/*
 * Defines click and long-click callbacks for a message, each given a Context and a Bundle.
 */
package com.fenvolin.lib.im.extension;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class AbsMsgEvent {
    public abstract void onClick(Context context, Bundle bundle);
    public abstract boolean onLongClick(Context context, View view, Bundle bundle);
}
