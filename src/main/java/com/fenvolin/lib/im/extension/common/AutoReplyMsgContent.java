/*
 * Auto-reply text content that parses its data JSON when it is constructed. The parsed parts are a
 * welcome message, an ordered map from question id to question text, a recommendation text and a
 * list of recommended items. Both parsers read the JSONObject returned by the parent's getData().
 * getSummary returns a fixed label whatever the content.
 */
package com.fenvolin.lib.im.extension.common;

import com.fenvolin.lib.im.extension.base.BusTextMsgContent;
import com.fenvolin.lib.im.request.http.bean.autoreply.AutoReplyRecommend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoReplyMsgContent extends BusTextMsgContent {

    /**
     * JSON keys in the message data; ITEM_ID and ITEM_QUESTION are read from each entry of the
     * questions array.
     */
    private static final String WELCOMEMSG = "welcomeMessage";
    private static final String LIST = "questions";
    private static final String ITEM_ID = "id";
    private static final String ITEM_QUESTION = "question";

    /**
     * Created eagerly, so getmAutoReplyBean never returns null, even when nothing was parsed.
     */
    private AutoReplyBean mAutoReplyBean = new AutoReplyBean();

    /**
     * After parsing this list is non-null, even when the data JSON or itemInfoList is missing.
     */
    private List<AutoReplyRecommend> mRecommendList;
    private String mRecommendText;

    public AutoReplyMsgContent(String text, Map<String, Object> data, Map<String, Object> extra) {
        super(text, data, extra);
        // Parsing runs whenever there is data, also for stored messages that come with extra.
        // Without data the bean stays empty and the recommend list stays null.
        if (data != null) {
            //解析数据
            this.mAutoReplyBean.welcomeMessage = getStrPropertyFromData(WELCOMEMSG);
            this.parseItem(LIST);
            this.parseRecommend();
        }
    }

    public AutoReplyMsgContent(String text, Map<String, Object> data) {
        this(text, data, null);
    }

    /**
     * getJSONArray, getInt and getString throw on a missing key or wrong type, and the catch ends
     * the loop there, so entries read before the bad one are kept. A repeated id overwrites its
     * text but keeps its first position in the LinkedHashMap.
     */
    private JSONArray parseItem(String attr) {
        JSONObject jsonObject = getData();

        JSONArray array = null;
        if (jsonObject != null) {
            try {
                array = jsonObject.getJSONArray(attr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    int id = json.getInt(ITEM_ID);
                    String str = json.getString(ITEM_QUESTION);
                    this.mAutoReplyBean.questions.put(id, str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public AutoReplyBean getmAutoReplyBean() {
        return this.mAutoReplyBean;
    }

    @Override
    public String getSummary() {
        return "[自动回复]";
    }

    /**
     * Non-static inner class with a private constructor, so only the enclosing content creates it;
     * questions keeps the JSON array order.
     */
    public class AutoReplyBean {
        public String welcomeMessage;
        public LinkedHashMap<Integer, String> questions = new LinkedHashMap<>();

        private AutoReplyBean() {
        }
    }

    public String getAtuoReplyRecommendText() {
        return this.mRecommendText;
    }

    public List<AutoReplyRecommend> getAtuoReplyRecommend() {
        return this.mRecommendList;
    }

    private void parseRecommend() {
        this.mRecommendList = new ArrayList<AutoReplyRecommend>();
        JSONObject jsonObject = getData();
        if (jsonObject != null) {
            try {
                // optString and optJSONArray return defaults instead of throwing, so only a
                // non-object entry in itemInfoList raises JSONException, at getJSONObject. Items
                // added before that entry stay in the list.
                this.mRecommendText = jsonObject.optString("recommendText");
                JSONArray array = jsonObject.optJSONArray("itemInfoList");
                // the recommendation list is optional in the message data
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        AutoReplyRecommend rc = new AutoReplyRecommend();
                        rc.itemId = json.optString("itemId");
                        rc.itemName = json.optString("itemName");
                        rc.itemPrice = json.optString("itemPrice");
                        rc.itemImgUrl = json.optString("itemImgUrl");
                        rc.jumpUrl = json.optString("jumpUrl");
                        this.mRecommendList.add(rc);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
