/*
 * Hosts a web view fragment in which items are picked, then returns the picked items to the
 * calling screen. onCreate reads the incoming GoodsRule and the connect_type preference. The
 * fragment first loads a middle page, and that page drives everything else through
 * GoodsSelectPlugin actions: it reads the current selection, asks to switch to the item selector
 * page, and submits a new list. A submission builds a fresh GoodsRule, sets it as a RESULT_OK
 * extra under "goodsRule", and finishes the activity.
 */
package com.fenvolin.lib.im.ui.autoreply.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenvolin.lib.im.R
import com.fenvolin.lib.im.request.http.bean.autoreply.goods.GoodsRule
import com.fenvolin.lib.im.ui.IMActivity
import com.fenvolin.lib.im.ui.webview.IMActionPlugin
import com.fenvolin.lib.im.ui.webview.IMWebViewFragment
import com.fenvolin.lib.im.util.IMLog
import com.fenvolin.lib.im.util.IMUtils
import com.qualator.lib.wdjsbridge.interfaces.ICallback

import org.json.JSONArray
import org.json.JSONObject

/**
 * 商品选择页
 */
class GoodsSelectActivity : IMActivity() {

    var type: Int = 0
    lateinit var goodsRule: GoodsRule
    lateinit var webViewFragment: IMWebViewFragment
    lateinit var imGoodsSelectToolbar: View
    var connectType=0

    /**
     * Both URL lists are indexed by connectType, so the preference must be 0, 1 or 2; any other
     * value throws when a page is loaded.
     */
    val goodsSelectUrls =  ArrayList<String>().apply {
        add("https://h5.shop.example/m/mkt-full-cut/common-item-selector-by-multi.html")
        add("https://h5.pre.shop.example/m/mkt-full-cut/common-item-selector-by-multi.html")
        add("https://h5.daily.shop.example/m/mkt-full-cut/common-item-selector-by-multi.html")
    }
    val goodsMiddleUrls = ArrayList<String>().apply {
        add("https://h5.shop.example/m/im-item-selector/set-activity.html")
        add("https://h5.pre.shop.example/m/im-item-selector/set-activity.html")
        add("https://h5.daily.shop.example/m/im-item-selector/set-activity.html")
    }

    override fun createContentView(parent: ViewGroup) {
        LayoutInflater.from(this).inflate(R.layout.lib_im_goods_select_layout, parent)
    }

    override fun getBaseContentView(): Int {
        return R.layout.lib_im_goods_select_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imGoodsSelectToolbar = findViewById(R.id.imGoodsSelectToolbar)
        findViewById<View>(R.id.imGoodsSelectToolbarBackIB).setOnClickListener { finish() }
        type = intent.getIntExtra("type", 0)
        // The caller must put a Serializable GoodsRule under "goodsRule"; if it is absent, the
        // cast fails and onCreate throws.
        goodsRule = intent.getSerializableExtra("goodsRule") as GoodsRule
        connectType=IMUtils.getPreferenceEntry().getInt("connect_type",0)
        initView()
    }

    private fun initView() {
        val bundle = Bundle()
        // The middle page loads first; the selector page replaces it in the same fragment only
        // after the page sends goGoodsSelectChoose.
        bundle.putString("url", goodsMiddleUrls[connectType])
        webViewFragment = IMWebViewFragment()
        webViewFragment.arguments = bundle
        webViewFragment.addPlugin(GoodsSelectPlugin(this));
        val beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.add(R.id.imFragmentContainerFL, webViewFragment);
        // Allowing state loss lets the fragment be added even if the activity state has already
        // been saved.
        beginTransaction.commitAllowingStateLoss();
    }

    private fun handleGoodsSelectResult(params: JSONObject?, callback: ICallback) {
        //商品选择后的结果
        val array = params!!.optJSONArray("data")
        // params must be non-null and carry a "data" array, or this throws. Each entry maps
        // "status" to itemStatus and "itemPrice" to price. The returned rule holds only itemInfos;
        // ruleId from the incoming goodsRule is not copied.
        val rule = GoodsRule()
        rule.itemInfos = ArrayList()
        (0 until array.length()).forEach { i ->
            val info = GoodsRule.GoodsInfo()
            val obj = array.optJSONObject(i)
            info.itemName = obj.optString("itemName")
            info.itemImage = obj.optString("itemImage")
            info.itemId = obj.optString("itemId")
            info.itemStatus = obj.optString("status")
            info.price = obj.optString("itemPrice")
            rule.itemInfos.add(info)
        }
        // The page's callback is answered before the result is set and the activity finishes.
        callback.onSuccess(null)
        //回传给页面
        val intent = Intent()
        intent.putExtra("goodsRule", rule)
        setResult(Activity.RESULT_OK, intent)
        //回到规则设置页
        finish()
    }

    private fun handleGoodsSelectedSet(params: JSONObject?, callback: ICallback) {
        // Parses and returns exactly as handleGoodsSelectResult does, so either
        // setGoodsSelectedList or requestSubmitItems ends the screen with the new list.
        val array = params!!.optJSONArray("data")
        val rule = GoodsRule()
        rule.itemInfos = ArrayList()
        (0 until array.length()).forEach { i ->
            val info = GoodsRule.GoodsInfo()
            val obj = array.optJSONObject(i)
            info.itemName = obj.optString("itemName")
            info.itemImage = obj.optString("itemImage")
            info.itemId = obj.optString("itemId")
            info.itemStatus = obj.optString("status")
            info.price = obj.optString("itemPrice")
            rule.itemInfos.add(info)
        }
        callback.onSuccess(null)
        //回传给页面
        val intent = Intent()
        intent.putExtra("goodsRule", rule)
        setResult(Activity.RESULT_OK, intent)
        //回到规则设置页
        finish()
    }

    private fun handleGoodsSelectedGet(params: JSONObject?, callback: ICallback) {
        val obj = JSONObject();
        val array = JSONArray();
        // Serializes the current selection for the page together with the rule's ruleId; status is
        // written under "itemStatus", although incoming entries are read from "status".
        goodsRule.itemInfos.forEach {
            val obj = JSONObject()
            obj.put("itemName", it.itemName)
            obj.put("itemImage", it.itemImage)
            obj.put("itemId", it.itemId)
            obj.put("itemStatus", it.itemStatus)
            obj.put("itemPrice", it.price)
            array.put(obj)
        }
        obj.put("goodsSelectedList", array)
        obj.put("ruleId", goodsRule.ruleId)
        callback.onSuccess(obj)
    }

    private fun handleGoodsSelectedGo(params: JSONObject?, callback: ICallback) {
        // This is the only place this class changes the toolbar's visibility; the page switch
        // below reuses the existing fragment.
        imGoodsSelectToolbar.visibility = View.VISIBLE
        //从中间页进入商品选择页
        webViewFragment.loadUrl(goodsSelectUrls[connectType])
        callback.onSuccess(null)
    }

    inner class GoodsSelectPlugin(activity: Activity) : IMActionPlugin(activity) {
        override fun handleAction(action: String, params: JSONObject?, callback: ICallback) {
            IMLog.info("-lz-GoodsSelectPlugin action-$action params-$params")
            // Unknown actions are ignored, and their callback is never answered.
            when (action) {
                "goGoodsSelectChoose" -> handleGoodsSelectedGo(params, callback)
                "getGoodsSelectedList" -> handleGoodsSelectedGet(params, callback)
                "setGoodsSelectedList" -> handleGoodsSelectedSet(params, callback)
                "requestSubmitItems" -> handleGoodsSelectResult(params, callback)
                else -> {
                }
            }
        }
    }
}
