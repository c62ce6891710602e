package im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.follow.FollowFeedItem;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import im.recommend.ImUtil;

/**
 * Rows of the follow feed: sender avatar and name, content, time and whether the sender is followed.
 */
public class FollowAdapter extends BaseQuickAdapter<FollowFeedItem> {

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new FollowViewHolder(getItemView(R.layout.wdb_im_item_follow, parent));
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowFeedItem item, int position) {
        ((FollowViewHolder) helper).bind(item);
    }

    static class FollowViewHolder extends BaseViewHolder {
        WdImageView headView;
        TextView nameView, contentView, dateView, followView;

        FollowViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.tv_content);
            dateView = itemView.findViewById(R.id.tv_date);
            followView = itemView.findViewById(R.id.txt_follow);
        }

        void bind(final FollowFeedItem item) {
            if (item == null) {
                return;
            }
            final FollowFeedItem.Sender sender = item.senderInfo;
            if (sender != null && !TextUtils.isEmpty(sender.userHeadUrl)) {
                headView.load(sender.userHeadUrl);
            } else {
                headView.load(R.drawable.wdb_im_default_user_avatar);
            }
            nameView.setText(sender == null ? "" : sender.userNickName);
            contentView.setText(item.content);
            dateView.setText(ImUtil.formatRelativeTime(item.receiveTime, System.currentTimeMillis()));
            followView.setText(item.follow ? "已关注" : "关注了你");
            followView.setTextColor(itemView.getResources().getColor(item.follow ? R.color.wdb_im_follow_grey : R.color.wdb_im_follow_red));
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sender != null && !TextUtils.isEmpty(sender.userId)) {
                        WDBRoute.personalProfile(v.getContext(), sender.userId, "0");
                    }
                }
            });
        }
    }
}
