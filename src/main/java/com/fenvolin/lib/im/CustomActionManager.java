/*
 * Keeps one process-wide registry that maps each IMHelper.CustomActions value to one listener, so
 * code needing an open-ended step can ask whoever registered it instead of calling it directly.
 * Callers register with addListener, drop a handler with removeListener, and invoke it through one
 * of two requestAction overloads. One overload passes the request map and a callback to the
 * listener; the other returns the listener's map synchronously. The map is a ConcurrentHashMap
 * shared by every caller through the eagerly created singleton.
 */
package com.fenvolin.lib.im;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义action的管理类.
 * <p>主要用于注册和请求注册过的action，进行自定义操作
 * <P>比如一个请求，跳转到一个自定义页面，自定义页面完成后需要返回某个状态，某操作是不固定的，就可以用自定义action实现：
 * 操作中通过调request获得返回值，这时候如果注册过这个操作的实现则会得到返回值，并继续执行下一步操作</p>
 */

public class CustomActionManager {
    private static CustomActionManager mCustomActionManager = new CustomActionManager();
    private Logger logger = IMUtils.getDefaultLogger();
    /**
     * Holds at most one listener per action: a second addListener for the same key is rejected and
     * logged, not overwritten, so replacing a handler needs removeListener first.
     */
    private Map<IMHelper.CustomActions, IMHelper.ICustomActionListener> mActionMap = new ConcurrentHashMap<>();

    private CustomActionManager() {}
    public static CustomActionManager getInstance(){
        return mCustomActionManager;
    }

    /**
     * 添加自定义action监听器.
     *
     * @param action   自定义动作类型
     * @param listener 需要实现的回调
     */
    public void addListener(IMHelper.CustomActions action, IMHelper.ICustomActionListener listener) {
        if (!mActionMap.containsKey(action)) {
            mActionMap.put(action, listener);
            logger.i("add coustom action listener success, action : " + action);
        } else {
            logger.e("add coustom action listener fail, action : " + action);
        }
    }

    /**
     * 删除自定义的action监听器.
     * @param action 自定义动作类型
     */
    public void removeListener(IMHelper.CustomActions action) {
        if (mActionMap.containsKey(action)) {
            mActionMap.remove(action);
            logger.i("remove coustom action listener success, action : " + action);
        } else {
            logger.e("remove coustom action listener fail, action : " + action);
        }
    }

    /**
     * 请求自定义的方法.
     * <p>当有对应的action实现时，则会回调实现里面的内容</p>
     * @param action 自定义动作类型
     * @param requestMap 请求参数
     * @param responseImpl 结果回调
     */
    public void requestAction(IMHelper.CustomActions action, Map requestMap, IMHelper.ICustomActionCallback responseImpl) {
        logger.i("will request coustom action listener , action : " + action);
        // Finds the listener by scanning entries and comparing keys with equals, so the result
        // matches a lookup by key. When nothing is registered the request is only logged and
        // responseImpl is never called.
        for (Map.Entry<IMHelper.CustomActions, IMHelper.ICustomActionListener> entry : mActionMap
                .entrySet()) {
            if (action.equals(entry.getKey())) {
                logger.i("got coustom action listener ,action : " + action);
                IMHelper.ICustomActionListener listener = entry.getValue();
                listener.customAction(requestMap, responseImpl);
                return;
            }
        }
        logger.e("no coustom action listener can be request, action : " + action);
    }

    /**
     * 请求自定义的方法，有返回值
     * <p>当有对应的action实现时，则会回调实现里面的内容并返回其结果
     * </p>
     * @param action 自定义动作类型
     * @param requestMap 请求参数
     * @return 实现返回的结果，没有对应实现时为null
     */
    public Map<String, String> requestAction(IMHelper.CustomActions action, Map requestMap) {
        logger.i("will request sync coustom action listener , action : " + action);
        for (Map.Entry<IMHelper.CustomActions, IMHelper.ICustomActionListener> entry : mActionMap
                .entrySet()) {
            if (action.equals(entry.getKey())) {
                logger.i("got coustom action listener ,action : " + action);
                IMHelper.ICustomActionListener listener = entry.getValue();
                // Returns whatever the listener returns, which may itself be null, so a null
                // result alone doesn't show whether a listener was registered.
                return listener.customAction(requestMap);
            }
        }
        logger.e("no coustom action listener can be request, action : " + action);
        return null;
    }
}
