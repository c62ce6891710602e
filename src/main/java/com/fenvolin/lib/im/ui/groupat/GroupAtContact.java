/*
 * Wraps a group member bean for the @ list. On construction it works out the pinyin of the display
 * name's first character and, from it, a lowercase index letter and sort code. The display name is
 * the note if set, otherwise the name. The @-all entry gets an empty header and code 96. An empty
 * name, or pinyin that does not start with a Latin letter, goes under "#" with code 123. Sorting
 * by firstCode therefore puts @-all first, a to z next and "#" last. Pinyin comes from pinyin4j,
 * without tones.
 */
package com.fenvolin.lib.im.ui.groupat;

import android.text.TextUtils;

import com.fenvolin.lib.im.request.http.bean.group.GroupAtContactBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 需要在群@的时候筛选出当前群成员的首字母，
 *
 * 需添加pinyin4j jar包
 */
public class GroupAtContact {
    public static final int FLAG_AT_ALL = 96; // '`'，排在'a'之前
    public static final int FLAG_AT_SPEC = 123; // '{'，排在'z'之后
    public static final String AT_ALL = "";
    public static final String SPEC = "#";
    /**
     * 群联系人
     */
    public GroupAtContactBean contact;
    /**
     * 用来进行@拼接的用户名的中文拼音字符串，仅取用户名字第一个字拼音
     */
    public String pinyin;
    /**
     * pinyin首字母的小写形式
     */
    public String headerWord;
    /**
     * 首字母的字符码，@所有人为96，非字母为123
     */
    public int firstCode;

    public GroupAtContact(GroupAtContactBean contactBean) {
        this.contact = contactBean;
        // pinyin must be set before parseHeaderWorld, which reads it.
        this.pinyin = convertToPinyin();
        parseHeaderWorld(contactBean, pinyin);
    }

    /**
     * 是否为@所有人
     */
    public boolean isAtAllContact() {
        return contact.isAtAll();
    }

    /**
     * 如果是全体人等无名的，返回为""
     */
    public String getName() {
        // A non-empty note takes priority over the name.
        if (!TextUtils.isEmpty(contact.note)) {
            return contact.note;
        } else if (!TextUtils.isEmpty(contact.name)) {
            return contact.name;
        } else {
            return "";
        }
    }

    /**
     * 如果是全体人等无名的，返回为""
     */
    private String getFirstWithName() {
        String name = getName();
        if (TextUtils.isEmpty(name)) return "";
        // Takes a single UTF-16 char, so only the first character's pinyin is ever computed.
        return name.substring(0, 1);
    }

    private String convertToPinyin() {
        String name = getFirstWithName();
        if (TextUtils.isEmpty(name)) return "";
        PinyinUtil pinyinUtil = new PinyinUtil();
        return pinyinUtil.getStringPinYin(name);
    }

    private void parseHeaderWorld(GroupAtContactBean contactBean, String pinyin) {
        if (contactBean.isAtAll()) {//@所有人，特殊处理
            headerWord = AT_ALL;
            firstCode = FLAG_AT_ALL;
        } else if (TextUtils.isEmpty(pinyin)) {
            headerWord = SPEC;
            firstCode = FLAG_AT_SPEC;
        } else {
            // Upper-case letters are folded to lower case by setting bit 0x20, so "Zhang" gives
            // header "z" and code 122. A name starting with '3' keeps "3" as its pinyin, is not a
            // letter, and goes under "#".
            int first = pinyin.charAt(0);
            if (first <= 'Z' && first >= 'A') {
                //大写字母转为小写
                first = first | 0x20;
            }
            if (first >= 'a' && first <= 'z') {
                //小写直接存储
                headerWord = Character.toString((char) first);
                firstCode = first;
            } else {//所有非字母列入#
                headerWord = SPEC;
                firstCode = FLAG_AT_SPEC;
            }
        }
    }

    /**
     * 首字母分组
     */
    public String getHeaderWord() {
        return headerWord;
    }

    /**
     * 联系人头像
     */
    public String getUrl() {
        return contact.headImg;
    }

    /**
     * 把汉字转换为汉语拼音
     */
    private static class PinyinUtil {
        /**
         * The format drops tone marks; the result array is reused across calls.
         */
        private HanyuPinyinOutputFormat format = null;
        private String[] pinyin;

        public PinyinUtil() {
            format = new HanyuPinyinOutputFormat();
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            pinyin = null;
        }

        /**
         * 将单个字符转换为拼音，无拼音时返回null
         */
        public String getCharPinYin(char src) {
            // For characters with several readings, only the first one pinyin4j returns is used.
            // Characters with no reading, such as letters and digits, give null.
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(src, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin == null)
                return null;
            else
                return pinyin[0];
        }

        /**
         * 将字符串转换成拼音
         */
        public String getStringPinYin(String src) {
            // Each char is converted, and chars without pinyin are copied as they are, so "A李"
            // becomes "Ali".
            char[] srcChar = src.toCharArray();
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < srcChar.length; i++) {
                String strChar = getCharPinYin(srcChar[i]);
                if (strChar == null) {
                    buffer.append(src.charAt(i));
                } else {
                    buffer.append(strChar);
                }
            }
            return buffer.toString();
        }
    }
}
