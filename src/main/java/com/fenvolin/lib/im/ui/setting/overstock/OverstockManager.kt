/*
 * Keeps the overstock reminder configuration in one process-wide bean and wraps the server calls
 * that read and write it. Each method sends a request through RequestManager.sendThorRequest and
 * passes success or error on to the caller's callback, ignoring progress. getConfig is the only
 * call that replaces the bean, using the server's answer. Screens such as OverstockLimitActivity
 * then edit its fields in place, and setConfig sends the current bean back along with the customer
 * uids. Calling getConfig before editing and setConfig after means the values sent start from the
 * server's copy, not the empty default.
 */
package com.fenvolin.lib.im.ui.setting.overstock

import com.fenvolin.lib.im.request.IRespCallback
import com.fenvolin.lib.im.request.NetworkCallbackFactory
import com.fenvolin.lib.im.request.RequestManager
import com.fenvolin.lib.im.request.http.HttpRequestFactory
import com.fenvolin.lib.im.request.http.bean.setting.CommonSwitchConfigBean
import com.fenvolin.lib.im.request.http.bean.setting.OverstockBean
import com.fenvolin.lib.im.request.http.bean.setting.OverstockCustomerBean

/**
 * 积压消息管理器
 */
object OverstockManager {

    /**
     * Starts as an empty OverstockBean. Outside code cannot swap the reference but can change its
     * fields, so edits made on other screens are what setConfig later sends.
     */
    var overstockBean = OverstockBean()
        private set

    /**
     * 后台开关配置
     */
    fun switchStatus(callback: NetworkCallbackFactory.AbsCommonCallback<CommonSwitchConfigBean>) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetOverstockSwitchStatus(), object : IRespCallback<CommonSwitchConfigBean> {
            override fun onSuccess(response: CommonSwitchConfigBean) {
                callback.onSuccess(response)
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                callback.onError(errorCode, errorDesc)
            }

            // Progress is dropped here and in the other requests, so callers of these wrappers
            // only hear about success or error.
            override fun onProgress(progress: Int) {

            }
        })
    }

    /**
     * 后台关闭开关
     */
    fun close(callback: NetworkCallbackFactory.AbsCommonCallback<Any>) {
        RequestManager.sendThorRequest(HttpRequestFactory.createSetOverstockSwitchStatus(), object : IRespCallback<Any> {
            override fun onSuccess(response: Any) {
                callback.onSuccess(response)
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                callback.onError(errorCode, errorDesc)
            }

            override fun onProgress(progress: Int) {
            }
        })
    }

    /**
     * 获取积压消息配置
     */
    fun getConfig(callback: NetworkCallbackFactory.AbsCommonCallback<OverstockBean>) {
        // The current bean goes into the request builder. On success it is replaced by the
        // response before the caller is told, so the callback already sees the updated
        // overstockBean.
        RequestManager.sendThorRequest(HttpRequestFactory.createGetOverstockConfig(overstockBean), object : IRespCallback<OverstockBean> {
            override fun onSuccess(response: OverstockBean) {
                overstockBean = response
                callback.onSuccess(response)
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                callback.onError(errorCode, errorDesc)
            }

            override fun onProgress(progress: Int) {
            }
        })
    }

    /**
     * 设置积压消息配置
     */
    fun setConfig(callback: NetworkCallbackFactory.AbsCommonCallback<String>) {
        val uidList = mutableListOf<String>()
        // Only each customer's uid goes into the list, in the bean's order, and an empty customer
        // list gives an empty uid list.
        overstockBean.customers.forEach { uidList.add(it.uid) }
        RequestManager.sendThorRequest(HttpRequestFactory.createSetOverstockConfig(overstockBean, uidList), object : IRespCallback<String> {
            override fun onSuccess(response: String) {
                callback.onSuccess(response)
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                callback.onError(errorCode, errorDesc)
            }

            override fun onProgress(progress: Int) {
            }
        })
    }

    /**
     * 获取积压消息监控客户列表
     */
    fun getCustomList(callback: NetworkCallbackFactory.AbsCommonCallback<List<OverstockCustomerBean>>) {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetOverstockCustomerList(), object : IRespCallback<List<OverstockCustomerBean>> {
            override fun onSuccess(response: List<OverstockCustomerBean>) {
                callback.onSuccess(response)
            }

            override fun onError(errorCode: Int, errorDesc: String) {
                callback.onError(errorCode, errorDesc)
            }

            override fun onProgress(progress: Int) {
            }
        })
    }
}
