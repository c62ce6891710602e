package im.common;

import android.content.Context;
import android.widget.Toast;

import im.util.MainThreadHelper;

/**
 * Short toast on the main thread.
 */
public class ToastUtil {
    public static void show(final Context context, final String text) {
        MainThreadHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
