// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn, plain stand-in): told when the user leaves the session.
package com.qiyukf.unicorn.api.lifecycle;

public interface SessionLifeCycleListener {
    void onLeaveSession();
}
