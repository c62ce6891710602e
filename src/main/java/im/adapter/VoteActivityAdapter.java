/*
 * Shows ActivityBean items in two view types taken from each bean's type field. Type 1 uses the
 * vote-activity layout and gets a cover image and participant text, and any other type uses the
 * "more" layout. convert passes every row to bindVoteItem, and getDefItemViewType reads mData, so
 * the view created and the binding branch follow the same type value. The listener comes in only
 * through the constructor.
 */
package im.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnelix.android.lib.popmenu.DestinyUtil;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.NoSpaceTextView;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.ActivityBean;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

public class VoteActivityAdapter extends BaseQuickAdapter<ActivityBean> {
    OnVoteItemClickListener listener;

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 1, including 2 or an unknown value, inflates the "more" layout.
        if (viewType == 1) {
            return new BaseViewHolder(getItemView(R.layout.wdb_im_group_chat_item_vote_activity, parent));
        } else {
            return new BaseViewHolder(getItemView(R.layout.wdb_im_group_chat_item_vote_activity_more, parent));
        }
    }

    public VoteActivityAdapter(OnVoteItemClickListener listener) {
        this.listener = listener;
    }

    protected void bindVoteItem(BaseViewHolder holder, ActivityBean item, int positon) {
        int itemType = getDefItemViewType(positon);
        if (itemType == 1) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Screen width minus 12dp, split five ways, so five items fit across; e.g. a 1080px
            // screen at 3x density gives (1080 - 36) / 5 = 208.8, truncated to 208px. The existing
            // params object is changed in place.
            layoutParams.width = (int) ((AppUtil
                    .getScreenWidth(holder.itemView.getContext()) - DestinyUtil.dpToPx(holder.itemView.getContext(), 12F)) / 5F);

            WdImageView ivVote = (WdImageView) holder.itemView.findViewById(R.id.iv_vote);
            ImageView ivVoteTop = (ImageView) holder.itemView.findViewById(R.id.iv_vote_top);
            NoSpaceTextView tvVote = (NoSpaceTextView) holder.itemView.findViewById(R.id.tv_vote);

            ivVote.load(item.headImg);
            // Counts above 99 show as "99+"; e.g. 150 gives "99+人参与", 42 gives "42人参与", and 0 or
            // less shows the invite text.
            if (item.activityNumber > 0) {
                String vote = String.valueOf(item.activityNumber);
                if (item.activityNumber > 99) {
                    vote = "99+";
                }
                tvVote.setText(String.format("%s人参与", vote));
            } else {
                tvVote.setText("等你来投");
            }
            if (listener != null) {
                listener.onVoteItemClick(item);
            }
        } else if (itemType == 2) {
            // Type 2 gets the same fifth-of-width sizing with nothing else bound; any other type
            // gets no binding at all.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = (int) ((AppUtil
                    .getScreenWidth(holder.itemView.getContext()) - DestinyUtil.dpToPx(holder.itemView.getContext(), 12F)) / 5F);

        }
    }

    @Override
    protected void convert(BaseViewHolder holder, ActivityBean item, int position) {
        bindVoteItem(holder, item, position);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Casts the element of mData; binding does work only for type values 1 and 2.
        return ((ActivityBean) mData.get(position)).type;
    }

    public interface OnVoteItemClickListener {
        void onVoteItemClick(ActivityBean activityBean);
    }
}
