// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, plain stand-in): whether the user may close the
// session, and who is told when he leaves it.
package com.qiyukf.unicorn.api.lifecycle;

public class SessionLifeCycleOptions {
    public boolean canCloseSession;
    public SessionLifeCycleListener listener;

    public SessionLifeCycleOptions setCanCloseSession(boolean canCloseSession) {
        this.canCloseSession = canCloseSession;
        return this;
    }

    public SessionLifeCycleOptions setSessionLifeCycleListener(SessionLifeCycleListener listener) {
        this.listener = listener;
        return this;
    }
}
