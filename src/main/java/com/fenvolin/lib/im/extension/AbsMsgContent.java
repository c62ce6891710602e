/*
 * Holds a message payload as a body string plus two attribute maps, detail and extra, which the
 * data getters turn into JSON strings through IMUtils. Typed add methods create a map on first
 * write, and typed getters fall back to a default when the map, key or value is absent. Each
 * instance takes a process-unique key from a synchronized static counter at construction. Equality
 * and hashing use that key alone, so identity survives attribute edits and serialization.
 */
package com.fenvolin.lib.im.extension;

import com.fenvolin.lib.im.util.IMUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public abstract class AbsMsgContent implements Serializable {

    public AbsMsgContent() {
    }

    /**
     * Each shorter constructor delegates to the three-argument one with null maps; the no-argument
     * constructor leaves all three fields null.
     */
    public AbsMsgContent(String msgBody) {
        this(msgBody, null);
    }

    public AbsMsgContent(String msgBody, Map<String, Object> detailAttributes) {
        this(msgBody, detailAttributes, null);
    }

    public AbsMsgContent(String msgBody, Map<String, Object> detailAttributes, Map<String, Object> extraAttributes) {
        mMsgBody = msgBody;
        mDetailAttributes = detailAttributes;
        mExtraAttributes = extraAttributes;
    }

    public String getMsgBodyData() {
        return mMsgBody;
    }

    /**
     * The send getters delegate to the plain getters by default, so a subclass can send different
     * data than it stores by overriding only these.
     */
    public String getSendMsgBodyData() {
        return getMsgBodyData();
    }

    public String getMsgDetailData() {
        return IMUtils.getAttributesOfJsonStr(mDetailAttributes);
    }

    public String getSendMsgDetailData() {
        return getMsgDetailData();
    }

    public String getExtraData() {
        return IMUtils.getAttributesOfJsonStr(mExtraAttributes);
    }

    /**
     * A null argument leaves the extra map untouched; otherwise a missing map becomes a HashMap
     * and incoming entries overwrite existing keys.
     */
    public void addAllExtraAttributes(Map<String, Object> attributes){
        if(attributes == null){
            return;
        }

        if(mExtraAttributes == null){
            mExtraAttributes = new HashMap<String, Object>();
        }

        mExtraAttributes.putAll(attributes);
    }

    public Map<String, Object> getDetailAttributes() {
        return mDetailAttributes;
    }

    public Map<String, Object> getExtraAttributes() {
        return mExtraAttributes;
    }

    public abstract int getMediaType();

    public abstract int getShowType(); // 可用于区分不同扩展消息类型

    public String getSummary() {
        return mMsgBody;
    }

    private static long sLastSecondKey;

    private static synchronized long nextSecondKey() {
        // Takes the larger of the clock and the previous key plus one, so keys strictly increase
        // even within one millisecond or when the clock steps back. For example, three calls at
        // time 1000 give 1000, 1001 and then 1002; synchronization makes all threads share the
        // counter.
        sLastSecondKey = Math.max(System.currentTimeMillis(), sLastSecondKey + 1);
        return sLastSecondKey;
    }

    /**
     * Set from the construction time in milliseconds and kept across serialization; it is moved
     * forward when needed so that contents built in the same millisecond get distinct keys.
     */
    private String mSecondKey = Long.toString(nextSecondKey());
    protected String mMsgBody;
    /** 消息详细数据.  */
    protected Map<String, Object> mDetailAttributes;
    /** 消息扩展数据.*/
    protected Map<String, Object> mExtraAttributes;

    /**
     * Replaces the detail map by reference rather than merging; passing null clears it.
     */
    public void setAttributes(Map<String, Object> attributes) {
        mDetailAttributes = attributes;
    }

    /**
     * When no map exists yet, a Hashtable is created, and it throws NullPointerException on a null
     * key or value. A map passed in through a constructor or setAttributes keeps its own rules.
     */
    public void addAttributeToDetail(String key, int value) {
        if (mDetailAttributes == null) {
            mDetailAttributes = new Hashtable<String, Object>();
        }
        mDetailAttributes.put(key, value);
    }

    public void addAttributeToDetail(String key, String value) {
        if (mDetailAttributes == null) {
            mDetailAttributes = new Hashtable<String, Object>();
        }
        mDetailAttributes.put(key, value);
    }

    public void addAttributeToDetail(String key, boolean value) {
        if (mDetailAttributes == null) {
            mDetailAttributes = new Hashtable<String, Object>();
        }
        mDetailAttributes.put(key, value);
    }

    public void addAttributeToDetail(String key, Object value) {
        if (mDetailAttributes == null) {
            mDetailAttributes = new Hashtable<String, Object>();
        }
        mDetailAttributes.put(key, value);
    }

    public void removeAttributeToDetail(String key) {
        if (mDetailAttributes != null) {
            mDetailAttributes.remove(key);
        }
    }

    /**
     * Maps created here are Hashtables too, so the same null rules apply. A long stored here can
     * be read by getLongAttributeFromExtra but not by getIntAttributeFromExtra.
     */
    public void addAttributeToExtra(String key, int value) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<String, Object>();
        }
        mExtraAttributes.put(key, value);
    }

    public void addAttributeToExtra(String key, long value) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<String, Object>();
        }
        mExtraAttributes.put(key, value);
    }

    public void addAttributeToExtra(String key, String value) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<String, Object>();
        }
        mExtraAttributes.put(key, value);
    }

    public void addAttributeToExtra(String key, boolean value) {
        if (mExtraAttributes == null) {
            mExtraAttributes = new Hashtable<String, Object>();
        }
        mExtraAttributes.put(key, value);
    }

    public int getIntAttributeFromDetail(String key, int defaultValue) {
        Integer result = null;
        try {
            if (mDetailAttributes != null && mDetailAttributes.containsKey(key)) {
                // Parses the string form, so 12 and "12" both give 12; a stored null becomes
                // "null", fails to parse and returns the default value.
                result = Integer.parseInt("" + mDetailAttributes.get(key));
            }
            return result != null ? result : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public long getLongAttributeFromDetail(String key, long defaultValue) {
        Long result = null;
        try {
            if (mDetailAttributes != null && mDetailAttributes.containsKey(key)) {
                // Uses the same string parsing as the int variant, so Integer, Long and numeric
                // strings are all accepted; any parse failure yields the default.
                result = Long.parseLong("" + mDetailAttributes.get(key));
            }
            return result != null ? result : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttributeFromDetail(String key, boolean defaultValue) {
        Boolean val = null;
        if (null != mDetailAttributes && mDetailAttributes.containsKey(key)){
            // Casts rather than parses: a stored Boolean is returned as is, while a String such as
            // "true" throws ClassCastException, which is not caught.
            val = (Boolean) mDetailAttributes.get(key);
        }

        return val != null ? val : defaultValue;
    }

    public String getStrAttributeFromDetail(String key) {
        // An absent map, an absent key and a null value all give null; any other value goes
        // through toString, so 12 becomes "12".
        if (mDetailAttributes == null || !mDetailAttributes.containsKey(key) || mDetailAttributes.get(key) == null) {
            return null;
        }
        return mDetailAttributes.get(key).toString();
    }

    public int getIntAttributeFromExtra(String key, int defaultValue) {
        Integer val = null;
        if (null != mExtraAttributes && mExtraAttributes.containsKey(key)) {
            // Casts rather than parses, unlike the detail getter: only an Integer is returned, and
            // a Long or String throws ClassCastException.
            val = (Integer) mExtraAttributes.get(key);
        }
        return val != null ? val : defaultValue;
    }

    public long getLongAttributeFromExtra(String key, long defaultValue) {
        Long val = null;
        if (null != mExtraAttributes && mExtraAttributes.containsKey(key)) {
            Object obj = mExtraAttributes.get(key);
            if (obj != null) {
                // Parses the string form, so Integer, Long and numeric strings work, but a
                // non-numeric value throws NumberFormatException to the caller.
                val = Long.parseLong(obj.toString());
            }
        }
        return val != null ? val : defaultValue;
    }

    public boolean getBooleanAttributeFromExtra(String key, boolean defaultValue) {
        Boolean val = null;
        if (null != mExtraAttributes && mExtraAttributes.containsKey(key)){
            val = (Boolean) mExtraAttributes.get(key);
        }

        return val != null ? val : defaultValue;
    }

    public String getStrAttributeFromExtra(String key) {
        if (mExtraAttributes == null || !mExtraAttributes.containsKey(key) || mExtraAttributes.get(key) == null) {
            return null;
        }
        return mExtraAttributes.get(key).toString();
    }

    /**
     * Set by CommonCardMsgItemViewProxy.reportMessageCPM so each content instance is reported
     * once.
     */
    public boolean mHasReportCPM = false;

    public int mMsgPlayStatus = 1;

    /**
     * 这个是用来区分同一条消息的
     */
    public String getSecondKey(){
        return mSecondKey;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof AbsMsgContent)){
            return false;
        }
        AbsMsgContent msg = (AbsMsgContent) o;
        //这个不相等，不认为是一个消息
        if(!getSecondKey().equals(msg.getSecondKey())){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return String.valueOf(getSecondKey()).hashCode();
    }
}
