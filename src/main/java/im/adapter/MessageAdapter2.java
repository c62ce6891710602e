/*
 * Shows comment and notice messages as rows with sender name and avatar, an optional shopkeeper
 * logo, the content or a deletion reason, an optional action icon, an intro image or text, and a
 * relative time with source. bindItem compares highlightPos with the position to decide whether
 * the row shows the new-message header, then MessageViewHolder.bind fills the views and sets the
 * click handlers. A row tap routes redirectUrl through openLink, which maps three known web paths
 * to in-app uris; avatar and name taps open the sender's profile. The logo and action icon load
 * through Fresco controllers that set the view's aspect ratio from the decoded image. Each view's
 * tag holds the last URL loaded, so rebinding the same URL skips reloading.
 */
package im.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvolin.lib.utils.ToastUtils;
import com.fenvolin.nav.Nav;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.fenvolin.qualator.buyer.util.LogUtil;
import com.jalnelix.android.lib.emojicontainer.util.EmoticonDisplayUtil;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.lib.ut.util.UriUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.AbsMsgResponse;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import im.recommend.ImUtil;

import java.util.HashMap;
import java.util.Map;

public class MessageAdapter2 extends BaseQuickAdapter<AbsMsgResponse.CommentInfo> {
    /**
     * At 0 no row shows the new-message header. Any other value marks that position as the first
     * new row.
     */
    private int highlightPos = 0;
    /**
     * With "buytip" the name slot shows the message title instead of the sender's nickname.
     */
    private String type;

    @Override
    protected void convert(BaseViewHolder helper, AbsMsgResponse.CommentInfo item, int position) {
        bindItem(helper, item, position);
    }

    public MessageAdapter2(String type) {
        this.type = type;
    }

    static void applyAspectRatio(ImageInfo imageInfo, WdImageView imgView) {
        if (imageInfo != null) {
            // Sets the view's ratio to width divided by height; a 200x100 image gives 2.0. A null
            // info, for example from a failed load, leaves the ratio as it was.
            imgView.setAspectRatio((float) imageInfo.getWidth() / (float) imageInfo.getHeight());
        }
    }

    protected void bindItem(BaseViewHolder holder, AbsMsgResponse.CommentInfo item, int position) {
        // The cast relies on onCreateDefViewHolder always building a MessageViewHolder.
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        // Example: with highlightPos 5, row 5 gets the header and showDivider is true for row 4;
        // with highlightPos 0, no row gets the header.
        boolean showNewTag = highlightPos == position && highlightPos != 0;
        boolean showDivider = highlightPos - 1 == position;
        viewHolder.bind(holder, item, showNewTag, showDivider, type);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = getItemView(R.layout.wdb_im_item_message, parent);
        return new MessageViewHolder(itemView);
    }

    static class MessageViewHolder extends BaseViewHolder {

        TextView nameView, contentView, dateView, introView;
        WdImageView headView, introImage, logoView, contentImage;
        View historyHead;

        MessageViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
            introView = itemView.findViewById(R.id.tv_intro);
            dateView = itemView.findViewById(R.id.tv_date);
            headView = itemView.findViewById(R.id.iv_head);
            introImage = itemView.findViewById(R.id.iv_intro);
            logoView = itemView.findViewById(R.id.iv_logo);
            contentImage = itemView.findViewById(R.id.img_content);
            historyHead = itemView.findViewById(R.id.history_head);
        }

        void bind(final BaseViewHolder holder, final AbsMsgResponse.CommentInfo info, boolean showNewTag,
                  boolean showDivider, String type) {

            // A null item is skipped before any view or listener is touched.
            if (info == null) {
                return;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WDUT.commitClickEvent("group_notice_feed");

                    // A deleted message with no redirect only shows a toast; a deleted one that
                    // still has a redirectUrl navigates as usual.
                    if (isDeletedStatus(info.status) && TextUtils.isEmpty(info.redirectUrl)) {
                        ToastUtils.show(v.getContext(), "该内容已删除");
                        return;
                    }

                    openLink(v.getContext(), info.redirectUrl);
                    Map<String, String> params = new HashMap<>(2);
                    params.put("type", String.valueOf(info.msgType));
                    params.put("url", info.redirectUrl);
                    WDUT.commitClickEvent("msg_comment_detail", params);
                }
            });

            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without sender info the tap does nothing and no event is logged.
                    if (info.senderInfo == null) {
                        return;
                    }
                    Map<String, String> params = new HashMap<>(2);
                    params.put("type", String.valueOf(info.msgType));
                    params.put("userId", "" + info.senderInfo.userId);
                    WDUT.commitClickEvent("msg_icon", params);
                    WDBRoute.personalProfile(v.getContext(), info.senderInfo.userId, "");
                }
            });

            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same handling as the avatar tap, so both open the sender's profile.
                    if (info.senderInfo == null) {
                        return;
                    }
                    Map<String, String> params = new HashMap<>(2);
                    params.put("type", String.valueOf(info.msgType));
                    params.put("userId", "" + info.senderInfo.userId);
                    WDUT.commitClickEvent("msg_icon", params);
                    WDBRoute.personalProfile(v.getContext(), info.senderInfo.userId, "");
                }
            });

            // The header is reset on every bind, because recycled rows may still show it from an
            // earlier position.
            if (showNewTag) {
                historyHead.setVisibility(View.VISIBLE);
            } else {
                historyHead.setVisibility(View.GONE);
            }

            /**
             * 消息发送方，买家提示为提示标题
             */
            if ("buytip".equals(type)) {
                // In buytip mode the title is used as is, even when senderInfo has a nickname.
                nameView.setText(info.title);
            } else {
                if (info.senderInfo != null && !TextUtils.isEmpty(info.senderInfo.userNickName)) {
                    nameView.setText(info.senderInfo.userNickName);
                } else {
                    // Clears the text so a recycled row does not keep the previous sender's name.
                    nameView.setText("");
                }
            }

            if (info.senderInfo != null && !TextUtils.isEmpty(info.senderInfo.shopkeeperLogo)) {
                logoView.setVisibility(View.VISIBLE);
                // The tag stores the URL the controller was built for. If it matches, the
                // controller is kept and the image is not reloaded; only the visibility is set
                // again.
                String tag = (String) logoView.getTag();
                if (!info.senderInfo.shopkeeperLogo.equals(tag)) {
                    logoView.setTag(info.senderInfo.shopkeeperLogo);
                    // The listener applies the aspect ratio on both intermediate and final images,
                    // so the view takes the image's proportions as soon as any version is decoded.
                    AbstractDraweeController draweeController =
                            Fresco.newDraweeControllerBuilder()
                                    .setUri(info.senderInfo.shopkeeperLogo)
                                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                        @Override
                                        public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                                    Animatable anim) {
                                            applyFinalImage(id, imageInfo, anim);
                                        }

                                        @Override
                                        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                            applyImage(id, imageInfo);
                                        }

                                        public void applyImage(String id, ImageInfo imageInfo) {
                                            applyAspectRatio(imageInfo, logoView);
                                        }

                                        public void applyFinalImage(String id, ImageInfo imageInfo,
                                                                    Animatable anim) {
                                            applyAspectRatio(imageInfo, logoView);
                                        }
                                    })
                                    .build();
                    logoView.setController(draweeController);
                }
            } else {
                logoView.setVisibility(View.GONE);
            }

            // 删除状态的消息显示异常原因
            if (isDeletedStatus(info.status)) {
                // Statuses counted as deleted show abnormalContent on the background colour, and
                // the action icon is hidden.
                contentView.setText(info.abnormalContent);
                contentView.setBackgroundColor(contentView.getResources().getColor(R.color.wdb_im_background));
                contentImage.setVisibility(View.GONE);
            } else {
                // Clears any background left by a recycled deleted row; 0 is a fully transparent
                // colour.
                contentView.setBackgroundColor(0);
                // Content with emoticon codes becomes a spannable with emoticons sized to the text
                // size; other content is wrapped unchanged.
                SpannableString string = EmoticonDisplayUtil.Companion.hasEmojiContent(AppUtil.getAppContext(), info.content) ?
                        EmoticonDisplayUtil.Companion.getEmoticonContent(AppUtil.getAppContext(), info.content, 0,
                                (int) contentView.getTextSize()) : new SpannableString(info.content);
                contentView.setText(string);

                boolean hasIcon = !TextUtils.isEmpty(info.actionLogo);
                // Visibility is set before the tag check, so a cached controller is shown again
                // without a rebuild.
                contentImage.setVisibility(hasIcon ? View.VISIBLE : View.GONE);
                LogUtil.getLogger().w("hasIcon:" + hasIcon);
                if (hasIcon) {
                    // Same URL caching as the logo: a new controller is built only when actionLogo
                    // differs from the tag.
                    String tag = (String) contentImage.getTag();
                    if (!info.actionLogo.equals(tag)) {
                        contentImage.setTag(info.actionLogo);
                        AbstractDraweeController draweeController =
                                Fresco.newDraweeControllerBuilder()
                                        .setUri(info.actionLogo)
                                        .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                            @Override
                                            public void onFinalImageSet(String id, ImageInfo imageInfo,
                                                                        Animatable anim) {
                                                applyFinalImage(id, imageInfo, anim);
                                            }

                                            @Override
                                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                                applyImage(id, imageInfo);
                                            }

                                            public void applyImage(String id, ImageInfo imageInfo) {
                                                applyAspectRatio(imageInfo, contentImage);
                                            }

                                            public void applyFinalImage(
                                                    String id, ImageInfo imageInfo, Animatable anim) {
                                                applyAspectRatio(imageInfo, contentImage);
                                            }
                                        })
                                        .build();
                        contentImage.setController(draweeController);
                    }
                }
            }

            if (info.senderInfo != null && !TextUtils.isEmpty(info.senderInfo.userHeadUrl)) {
                headView.load(info.senderInfo.userHeadUrl);
            } else {
                // Falls back to the bundled default avatar when there is no sender or no head URL.
                headView.load(R.drawable.wdb_im_default_user_avatar);
            }

            // 消息配图
            if (!TextUtils.isEmpty(info.image)) {
                // An attached image takes the place of the intro text, which is hidden.
                introImage.setVisibility(View.VISIBLE);
                introView.setVisibility(View.GONE);
                introImage.load(info.image);
            } else {
                introImage.setVisibility(View.GONE);
                introView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.replaceText)) {
                    introView.setText(info.replaceText);
                } else {
                    // With neither an image nor replaceText, both intro views are hidden.
                    introView.setVisibility(View.GONE);
                }
            }

            StringBuilder builder = new StringBuilder();
            // Relative time of receiveTime against the current clock, followed by the source
            // suffix; with source "X" the suffix is ", 来自 X".
            builder.append(ImUtil.formatRelativeTime(info.receiveTime,
                    System.currentTimeMillis()));
            builder.append(formatSource(info.source));

            dateView.setText(builder);
        }

        /**
         * Takes the path of the link with java.net.URI and rewrites three known paths to in-app
         * uris that carry one query value from the link; any other link goes to Nav unchanged.
         * URI.create throws on a null or malformed link, and the catch only logs it, so such a tap
         * does nothing.
         */
        private void openLink(Context context, String actionLink) {
            try {
                String destPath = java.net.URI.create(actionLink).getPath();
                HashMap<String, String> queryMap = UriUtil.getQueryMap(actionLink);

                if ("/m/qualator-buyer/category-shop/index.html".equals(destPath)) {
                    // The group page route gets the link's groupId plus the current token from
                    // AuthorityManager.
                    WDBRoute.syveVan(context, queryMap.get("groupId"),"",
                            AuthorityManager.getFenvolinToken(context));
                } else if ("/m/qualator/customer-say-comment.html".equals(destPath)) {
                    Nav.from(context).toUri("weidianbuyer://wdb/repur_say_detail?sayingId=" + queryMap.get("sayingId"));
                } else if ("/m/qualator/buyer-experience-detail.html".equals(destPath)) {
                    Nav.from(context).toUri("weidianbuyer://wdb/buyer_tips?id=" + queryMap.get("id"));
                } else {
                    Nav.from(context).toUri(actionLink);
                }
            } catch (Exception e) {
                LogUtil.getLogger().w(e.getMessage(), e);
            }

        }

        private String formatSource(String source) {
            // Null or empty gives no suffix, so the date line shows the time alone.
            if (TextUtils.isEmpty(source)) {
                return "";
            } else {
                return ", 来自 " + source;
            }
        }

        private boolean isDeletedStatus(int status) {
            // Statuses 2 and 3 both count as deleted, both for display and for the click check.
            return status == 2 || status == 3;
        }
    }
}
