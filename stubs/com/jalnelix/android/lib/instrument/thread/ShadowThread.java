// Stand-in for the maker's thread instrumentation (com.jalnelix.android.lib.instrument.thread): named threads.
package com.jalnelix.android.lib.instrument.thread;

public class ShadowThread {
    /** Thread names carry the creating class's tag (which begins with a zero-width mark) so threads can be traced. */
    public static String makeThreadName(String name, String tag) {
        if (name == null) {
            return tag;
        }
        return name.startsWith("\u200b") ? name : tag + "#" + name;
    }

    public static Thread setThreadName(Thread thread, String tag) {
        thread.setName(makeThreadName(thread.getName(), tag));
        return thread;
    }

    public static Thread newThread(Runnable runnable, String tag) {
        return new Thread(runnable, tag);
    }

    public static Thread newThread(Runnable runnable, String name, String tag) {
        return new Thread(runnable, makeThreadName(name, tag));
    }
}
