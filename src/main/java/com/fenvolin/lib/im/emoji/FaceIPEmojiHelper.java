/*
 * Holds a fixed, ordered table of custom image emoji, each pairing a drawable resource with a
 * bracketed text tag, and serves that table to a chat input panel in two ways. For display, the
 * single shared instance splits the table into pages of twenty faces and adds a delete key to the
 * end of each page. It builds these pages once, in its constructor. For parsing, the lookup
 * methods scan the same table by tag text to tell whether a string is one of these emoji and which
 * drawable draws it. The static table is filled when the class loads, so it exists before any
 * instance is made.
 */
package com.fenvolin.lib.im.emoji;

import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.emoji.bean.FaceItem;

import java.util.ArrayList;
import java.util.List;

public class FaceIPEmojiHelper {

    /**
     * Created by the first getInstance call; the same object is returned on every later call.
     */
    private static FaceIPEmojiHelper mInstance;
    /**
     * Master table shared by the paging code and the lookup methods. Insertion order is the order
     * faces appear on the pages, so a tag's position decides which page holds it. It holds 115
     * entries, and the delete key is not one of them.
     */
    private static List<FaceItem> emojiHiboList;
    private String mIPEmojiGroupName;
    /**
     * Number of faces per page before the delete key is added. initIPEmoji computes the page count
     * with the same number written as the literal 20f, so a change here has to be made there too,
     * or the page count will not match the slices.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Pages built by initIPEmoji, one inner list per page, each ending with its own delete item.
     */
    private List<List<FaceItem>> mFacePageData;
    /**
     * Text tag of the delete key. It is never added to the master table, so none of the lookup
     * methods match it.
     */
    private static final String EMOJI_DEL_DESC = "[删除]";

    static {
        // Each tag is a label inside square brackets, padded on both sides with U+2006 (six-per-em
        // space). Lookups compare the whole string, so a caller must pass the padding exactly as
        // written here for a tag to match.
        emojiHiboList = new ArrayList<>();
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_dun, "[\u2006蹲\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_qiu, "[\u2006求\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_ti, "[\u2006踢\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_chu, "[\u2006出\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_shou, "[\u2006收\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_weixiao, "[\u2006微笑\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xindong, "[\u2006心动\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_zhayan, "[\u2006眨眼\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_daxiao, "[\u2006大笑\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_ku, "[\u2006酷\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_daku, "[\u2006大哭\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xixi, "[\u2006嘻嘻\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_wawa, "[\u2006娃娃\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_gandong, "[\u2006感动\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xiaoku, "[\u2006笑哭\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_guilian, "[\u2006鬼脸\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_guaishou, "[\u2006怪兽\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_fanu, "[\u2006发怒\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_haixiu, "[\u2006害羞\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_chan, "[\u2006馋\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_koushui, "[\u2006口水\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_youhe, "[\u2006呦呵\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_chongbai, "[\u2006崇拜\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_canren, "[\u2006残忍\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_jiuzhe, "[\u2006就这\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_leng, "[\u2006愣\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_chigua, "[\u2006吃瓜\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_tu, "[\u2006吐\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_dalian, "[\u2006打脸\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_jiayou, "[\u2006加油\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_fendou, "[\u2006奋斗\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_caimi, "[\u2006财迷\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_baiyan, "[\u2006白眼\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_huaji, "[\u2006滑稽\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_feiwen, "[\u2006飞吻\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_bo, "[\u2006啵\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_manzu, "[\u2006满足\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_qizha, "[\u2006气炸\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_zazheng, "[\u2006咋整\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_luelue, "[\u2006略略\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_meme, "[\u2006么么\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_bizui, "[\u2006闭嘴\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xiaoyang, "[\u2006小样\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_shengbing, "[\u2006生病\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_jingxia, "[\u2006惊吓\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_shihua, "[\u2006石化\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_yun, "[\u2006晕\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_leibeng, "[\u2006泪崩\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_haonan, "[\u2006好难\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_zhengqi, "[\u2006正气\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_wuwu, "[\u2006呜呜\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_ele, "[\u2006饿了\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_haosuan, "[\u2006好酸\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_kun, "[\u2006困\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xiudada, "[\u2006羞答答\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_qinqin, "[\u2006亲亲\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_qingzhu, "[\u2006庆祝\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_meijia, "[\u2006没假\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_meng, "[\u2006萌\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_qiaoda, "[\u2006敲打\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_tianshi, "[\u2006天使\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_buyao, "[\u2006不要\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_bukan, "[\u2006不看\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_sha, "[\u2006啥\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xiu, "[\u2006秀\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_keai, "[\u2006可爱\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_hanyan, "[\u2006汗颜\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_touxiang, "[\u2006投降\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_aiqing, "[\u2006爱情\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_maimeng, "[\u2006卖萌\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_weiqu, "[\u2006委屈\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_fadai, "[\u2006发呆\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_ganga, "[\u2006尴尬\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_lei, "[\u2006泪\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_wushi, "[\u2006无视\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_toutou, "[\u2006偷偷\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_suozhu, "[\u2006锁住\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_liekai, "[\u2006裂开\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_goutou, "[\u2006狗头\u2006]", true));

        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_hongxin, "[\u2006红心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_lanxin, "[\u2006蓝心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_huangxin, "[\u2006黄心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_luxin, "[\u2006绿心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_heixin, "[\u2006黑心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_juxin, "[\u2006桔心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_zixin, "[\u2006紫心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_baixin, "[\u2006白心\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_caihong, "[\u2006彩虹\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xingxing, "[\u2006星星\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_jue, "[\u2006绝\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_chong, "[\u2006冲\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_ke, "[\u2006可\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_ai, "[\u2006爱\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_jia, "[\u2006+1\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_r, "[\u2006r\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_u, "[\u2006u\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_a, "[\u2006a\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_vd, "[\u2006微店\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_tt, "[\u2006踢踢\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xi, "[\u2006吸\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_kai, "[\u2006开\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_wen, "[\u2006问\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_bu, "[\u2006不\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_tuo, "[\u2006妥\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_shan, "[\u2006删\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_er, "[\u2006二\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_fan, "[\u2006贩\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_jie, "[\u2006借\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_lou, "[\u2006楼\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_xuan, "[\u2006宣\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_tui, "[\u2006推\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_li, "[\u2006礼\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_mao, "[\u2006貌\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_na, "[\u2006拿\u2006]", true));
        emojiHiboList.add(new FaceItem(R.drawable.emoji_hibo_tupian, "[\u2006图\u2006]", true));

    }

    /**
     * Builds the page lists eagerly, so the first getInstance call pays for slicing the whole
     * table.
     */
    private FaceIPEmojiHelper() {
        mIPEmojiGroupName = "face_group_emoji_hibo";
        mFacePageData = new ArrayList<>();
        initIPEmoji();
    }

    public static FaceIPEmojiHelper getInstance() {
        if (mInstance == null) {
            mInstance = new FaceIPEmojiHelper();
        }
        return mInstance;
    }

    /**
     * The page count uses float division so that a partial last page is kept: 115 entries give 115
     * / 20f = 5.75, which rounds up to 6 pages. Pages are appended rather than replaced, so
     * running this on a list that already holds pages would add a second copy of every page.
     */
    private void initIPEmoji() {
        int pageCount = (int) Math.ceil(emojiHiboList.size() / 20f);
        for (int i = 0; i < pageCount; i++) {
            mFacePageData.add(fillPageData(i));
        }
    }

    /**
     * Only called with page below the page count, so startIndex is always below the table size and
     * subList always gets a valid range.
     */
    private List<FaceItem> fillPageData(final int page) {

        int startIndex = page * PAGE_SIZE;
        int endIndex = startIndex + PAGE_SIZE;

        // Clamps the last page. For page 5, startIndex 100 and endIndex 120 become the range 100
        // to 115, giving 15 faces; pages 0 to 4 each get 20.
        endIndex = Math.min(endIndex, emojiHiboList.size());
        List<FaceItem> data = new ArrayList<>();
        // subList is a view of the master table. Copying it into a new list lets the delete item
        // be appended without changing the table itself.
        data.addAll(emojiHiboList.subList(startIndex, endIndex));
        // every page ends with a delete button
        FaceItem deleteEmojiItem = new FaceItem(R.drawable.lib_im_face_del_icon, EMOJI_DEL_DESC, true);
        // The flag, not the tag text, marks this cell as the delete key. A new item is made for
        // each page, so each full page holds 21 entries and the last page holds 16.
        deleteEmojiItem.isDelEmojiTag = true;
        data.add(deleteEmojiItem);
        return data;
    }

    public String getIPEmojiGroupName() {
        return mIPEmojiGroupName;
    }

    /**
     * Returns the live page list rather than a copy, so any caller that changes it also changes
     * what later callers see. The rebuild branch only runs if the list has been emptied, since the
     * constructor has already filled it.
     */
    public List<List<FaceItem>> getIPEmojiData() {
        if (mFacePageData == null || mFacePageData.isEmpty()) {
            initIPEmoji();
        }
        return mFacePageData;
    }

    /**
     * Linear scan of the table using exact string equality, returning true at the first match. The
     * delete tag gives false, and so does any label passed without its padding spaces.
     */
    public boolean isIPHiboEmoji(String emojiDesc) {
        for (FaceItem item : emojiHiboList) {
            if (item.emojiDes.equals(emojiDesc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same scan as isIPHiboEmoji but returns the drawable of the first matching tag. It
     * returns 0 when no tag matches, so a result of 0 means the tag is unknown.
     */
    public int getHiboEmojiResId(String emojiDesc) {
        for (FaceItem item : emojiHiboList) {
            if (item.emojiDes.equals(emojiDesc)) {
                return item.emojiResourceId;
            }
        }
        return 0;
    }

    @Deprecated
    public String getIPEmojiPath(String emojiDesc) {
        // Starts empty and stays empty when no tag matches.
        String loadPath = "";
        // Unlike the other lookups, this loop does not stop at a match. If two entries shared a
        // tag, the later entry's loadUrl would be returned.
        for (FaceItem item : emojiHiboList) {
            if (item.emojiDes.equals(emojiDesc)) {
                loadPath = item.loadUrl;
            }
        }

        return loadPath;
    }
}
