/*
 * Helpers for the IM recommendation screens. formatRelativeTime turns two millisecond timestamps
 * into a Chinese relative-time label, and shareInvite opens the share panel with an invitation
 * link. getImageSize finds an image's width, height and aspect ratio from either a URL or a local
 * file, falling back to parseImageRatio when the URL carries no usable size. The methods share no
 * state.
 */
package im.recommend;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.share.WDBShareManager;
import com.jalnelix.android.wdb.share.bean.ShareDO;
import com.jalnelix.android.wdb.share.bean.panel.ShareLinkPanelBean;
import com.jalnelix.login.WdLogin;
import com.qualator.wdimage.imagelib.widget.WdImageUrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ImUtil {
    /**
     * mill is the event time and now is the reference time, both in epoch milliseconds; any
     * exception yields an empty string.
     */
    public static String formatRelativeTime(long mill, long now) {
        long offset = now - mill;
        try {
            // Offsets under one minute return the "just now" label, including negative offsets
            // where mill lies after now.
            if (offset < 1000 * 60) {
                return "刚刚";
            }
            // days, hours and mins are the offset split into remainder parts: for 3 h 25 min,
            // days=0, hours=3 and mins=205-180-0=25.
            long days = offset / (1000 * 60 * 60 * 24);
            long hours = offset / (1000 * 60 * 60) - days * 24;
            long mins = offset / (1000 * 60) - hours * 60 - days * 24 * 60;
            Calendar now_calendar = Calendar.getInstance();
            Calendar mils_calendar = Calendar.getInstance();
            now_calendar.setTime(new Date(now));
            mils_calendar.setTime(new Date(mill));
            int nowMonth = now_calendar.get(Calendar.MONTH);
            int milsMonth = mils_calendar.get(Calendar.MONTH);
            int nowYear = now_calendar.get(Calendar.YEAR);
            int milsYear = mils_calendar.get(Calendar.YEAR);
            // Month distance across years: March this year against November last year gives |1*12
            // + (2-10)| = 4.
            int monthOffset = Math.abs((nowYear - milsYear) * 12 + (nowMonth - milsMonth));
            StringBuilder timeStringBuilder = new StringBuilder();
            // The year comparison is by calendar year only, so a time on Dec 31 viewed on Jan 1
            // already gets the full date.
            if (nowYear - milsYear >= 1) { // 年份之差至少为1时显示XXXX-XX-XX,即带年份的完整日期
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                timeStringBuilder.append(format.format(mils_calendar.getTime()));
            } else if (monthOffset < 12 && days >= 2 && nowYear - milsYear == 0) { // 同一年内,月份差小于12,天数差大于等于二时显示XX-XX,即月份-日期
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                timeStringBuilder.append(format.format(mils_calendar.getTime()));
            } else if (offset < (48 * 60 * 60 * 1000) && offset >= (24 * 60 * 60 * 1000)) { // 昨天 时:分
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                timeStringBuilder.append("昨天").append(format.format(mils_calendar.getTime()));
            } else if (offset < (24 * 60 * 60 * 1000) && offset >= (60 * 60 * 1000L)) {
                timeStringBuilder.append(hours).append("小时之前");
            } else if (offset < (60 * 60 * 1000)) {
                timeStringBuilder.append(mins).append("分钟之前");
            }
            return timeStringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one link panel (panelType 1) with a fixed invite title and text, the given url and
     * the logged-in user's avatar, then opens the share panel. String.valueOf turns a null url
     * into "null". Only a completed share commits the "message_new_invite" click event; errors and
     * cancels do nothing.
     */
    public static void shareInvite(String url) {
        ShareDO sdo = new ShareDO();
        ShareLinkPanelBean bean = new ShareLinkPanelBean();
        ShareLinkPanelBean.LinkPanel content = new ShareLinkPanelBean.LinkPanel();
        content.content = "这是一封邀请函,快来加入我的微店朋友圈吧!";
        content.url = String.valueOf(url);
        content.title = "我们做朋友吧";
        content.scene = "1_2_5";
        content.imageUrl = WdLogin.getInstance().getUserInfo().info.headImgUrl;
        bean.content = content;
        bean.panelType = 1;
        JSONArray array = new JSONArray();
        array.add(bean);
        sdo.panelList = array;
        WDBShareManager.getInstance().jumpToSharePanel(AppUtil.getAppContext(), sdo, new WDBShareManager.ShareResultListener() {
            @Override
            public void onShareComplete(int panelType, Map<String, Object> args) {
                WDUT.commitClickEvent("message_new_invite", new HashMap<>());
            }

            @Override
            public void onShareError(int panelType, Map<String, Object> args, String errMsg) {

            }

            @Override
            public void onShareCancel(int panelType, Map<String, Object> args) {

            }
        });
    }

    /**
     * An empty path returns all-zero fields. For http URLs the width and height come from the URL
     * path; if either is zero, both stay as read and only the ratio comes from parseImageRatio.
     */
    public static ImageSize getImageSize(String path) {
        ImageSize size = new ImageSize();
        if (TextUtils.isEmpty(path)) {
            return size;
        }
        if (path.startsWith("http")) {
            WdImageUrl imageUrl = WdImageUrl.from(path);
            int width = imageUrl.getWidthInPath();
            int height = imageUrl.getHeightInPath();
            float ratio = 0;
            if (width == 0 || height == 0) {
                // 无效宽高
                ratio = parseImageRatio(path);
            } else {
                ratio = width * 1.0f / height;
            }
            size.width = width;
            size.height = height;
            size.ratio = ratio;
        } else {
            // inJustDecodeBounds makes BitmapFactory read only the dimensions into opt without
            // allocating pixels; the recycle check covers the case where a bitmap is returned
            // anyway.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
            size.width = opt.outWidth;
            size.height = opt.outHeight;
            size.ratio = size.width * 1.0f / size.height;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return size;
    }

    /**
     * 从路径中以下划线分隔的宽高计算比例, 如 _123_1_ratio.jpg、_200_200_1.jpg; 无法解析时返回 1
     */
    public static float parseImageRatio(String path) {
        if (TextUtils.isEmpty(path)) return 1;
        String[] data = path.split("_");
        if (data == null || data.length <= 2) return 1;
        int ratioPosition = -1;
        // The size pair is chosen by segment count. "a_300_400.jpg" gives 3 parts and index 1, so
        // 300/400 = 0.75. "x_123_1_ratio.jpg" gives 4 parts and index 1, so 123/1 = 123. Five
        // parts use index 3, and other counts return 1.
        if (data.length == 3 || data.length == 5) {
            ratioPosition = data.length - 2;
        } else if (data.length == 4) {
            ratioPosition = data.length - 3;
        }
        if (ratioPosition == -1) return 1;
        int width;
        int height;
        try {
            width = Integer.parseInt(data[ratioPosition]);
            // The height segment is cut at its first dot to drop the extension; a non-numeric
            // segment lands in the catch and returns 1.
            height = Integer.valueOf(data[ratioPosition + 1].split("\\.")[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        return width * 1.0f / height;
    }
}
