/*
 * Sends two HTTP requests, shop status and the sub-account list, each built by HttpRequestFactory
 * and passed to RequestManager.sendThorRequest. Each outcome is logged and then handed to the
 * caller's callback. Success results are cast to a non-null type, so a null success result throws
 * here instead of reaching the callback.
 */
package com.fenvolin.lib.im.request

import com.fenvolin.lib.im.request.http.HttpRequestFactory
import com.fenvolin.lib.im.request.http.bean.common.MallShopBean
import com.fenvolin.lib.im.request.http.bean.subaccount.SubAccountListBean
import com.fenvolin.lib.im.util.IMLog

object CommonRequestManager {

    fun checkShopStatus(callback: NetworkCallbackFactory.AbsCommonCallback<MallShopBean>) {
        val requestBase = HttpRequestFactory.createCheckShopStatus()
        RequestManager.sendThorRequest(requestBase, object : IRespCallback<MallShopBean> {
            override fun onSuccess(result: MallShopBean?) {
                handleShopStatus(result as MallShopBean)
            }

            private fun handleShopStatus(result: MallShopBean) {
                IMLog.info("-lz- checkShopStatus success")
                callback.onSuccess(result)
            }

            override fun onError(code: Int, desc: String?) {
                IMLog.error("-lz- checkShopStatus error $code $desc")
                callback.onError(code, desc)
            }

            override fun onProgress(progress: Int) {
            }

        })
    }

    /**
     * The response arrives as a SubAccountListBean, but the caller receives only its
     * subAccountList, which is why the callback type differs from the response type.
     */
    fun getSubAccountList(callback: NetworkCallbackFactory.AbsCommonCallback<MutableList<SubAccountListBean.SubAccountBean>>) {
        val requestBase = HttpRequestFactory.createGetSubAccountList()
        RequestManager.sendThorRequest(requestBase, object : IRespCallback<SubAccountListBean> {
            override fun onError(errorCode: Int, errorDesc: String?) {
                IMLog.debug("-lz-  get sub account error $errorCode $errorDesc")
                callback.onError(errorCode, errorDesc)
            }

            override fun onSuccess(result: SubAccountListBean?) {
                handleSubAccountList(result as SubAccountListBean)
            }

            private fun handleSubAccountList(result: SubAccountListBean) {
                IMLog.debug("-lz- get sub account success")
                callback.onSuccess(result.subAccountList)
            }

            // Progress is ignored, so the caller hears only success or error.
            override fun onProgress(progress: Int) {
            }
        })
    }
}
