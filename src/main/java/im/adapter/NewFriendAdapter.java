/*
 * Binds new-friend rows, each a NewFriendListResponse.UserRel, into swipeable list items. convert
 * hands every row to bindNewFriend, which fills the NewFriendViewHolder's views and wires three
 * taps. Tapping the row surface logs a WDUT event and opens a chat via WDBRoute keyed by uid, and
 * tapping the avatar opens the profile keyed by userId. The swipe-revealed delete button closes
 * every open row before passing the row to the OnDeleteListener set through setListener.
 * mItemManger, inherited from BaseSwipeAdapter, tracks which rows are swiped open.
 */
package im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.FontUtils;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.NewFriendListResponse;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 新好友列表适配器
 */
public class NewFriendAdapter extends BaseSwipeAdapter<NewFriendListResponse.UserRel> {

    /**
     * Optional; while it is null, delete taps still log the event and close rows, but nothing is
     * told about the deletion.
     */
    private OnDeleteListener listener;

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View layout = getItemView(R.layout.wdb_im_layout_new_friend, parent);
        return new NewFriendViewHolder(layout);
    }

    /**
     * Null rows are skipped, so a recycled holder keeps whatever it showed before. The holder is
     * cast to NewFriendViewHolder, so it must come from onCreateDefViewHolder.
     */
    protected void bindNewFriend(BaseViewHolder holder, final NewFriendListResponse.UserRel user, final int position) {
        if (user == null) return;
        NewFriendViewHolder viewHolder = (NewFriendViewHolder) holder;
        // String.valueOf turns a null logo into the text "null" instead of passing null to the
        // image view.
        viewHolder.imgHeader.showImgWithUri(String.valueOf(user.logo));//头像
        viewHolder.nameText.setText(user.nickName);
        viewHolder.nameText.setTypeface(FontUtils.getBoldFontTypeFace());
        viewHolder.contentText.setText(user.reason);
        viewHolder.chatText.setTypeface(FontUtils.getBoldFontTypeFace());
        viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is keyed by userId, while the chat route below is keyed by
                // uid; the two fields are read separately.
                Map<String, String> utParams = new HashMap<>();
                utParams.put("userId", String.valueOf(user.userId));
                WDUT.commitClickEvent("message_new_chat", utParams);

                HashMap<String, String> param = new HashMap<>();
                param.put("key_title", String.valueOf(user.nickName));
                param.put("key_to_userid", String.valueOf(user.uid));
                WDBRoute.imChatDetail(v.getContext(), param, null);
            }
        });

        /**
         * 手动控制item的滑动状态
         */
        viewHolder.swipeLayout.setSwipeEnabled(true);
        /**
         * 侧滑删除按钮
         */
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> utParams = new HashMap<>();
                utParams.put("userId", String.valueOf(user.userId));
                WDUT.commitClickEvent("message_new_delete", utParams);
                // Closes every swiped-open row, not only this one, before the listener runs.
                mItemManger.closeAllItems();
                if (listener != null) {
                    // Passes the position captured at bind time together with both ids.
                    listener.onDeleteClick(position, user.userId, user.uid);
                }
            }
        });
        /**
         * 标识官方标志
         */
        if (!TextUtils.isEmpty(user.employeesLogo)) {
            viewHolder.officialLogo.setVisibility(View.VISIBLE);
            viewHolder.officialLogo.showImgWithUri(user.employeesLogo);
        } else {
            viewHolder.officialLogo.setVisibility(View.GONE);
        }
        // Registers this row with the swipe item manager so its open or closed state follows the
        // position when the view is reused.
        mItemManger.bindView(viewHolder.itemView, position);
        viewHolder.imgHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> utParams = new HashMap<>();
                utParams.put("userId", String.valueOf(user.userId));
                WDUT.commitClickEvent("message_new_icon", utParams);
                WDBRoute.personalProfile(v.getContext(), user.userId, "0");
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, NewFriendListResponse.UserRel item, int position) {
        bindNewFriend(holder, item, position);
    }


    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe manager which child of each row is the SwipeLayout; it is the same id
        // the holder looks up.
        return R.id.swipe;
    }

    public interface OnDeleteListener {
        void onDeleteClick(int position, String userId, String uid);
    }

    public static final class NewFriendViewHolder extends BaseViewHolder {

        public WdImageView imgHeader; //头像
        public TextView nameText; //昵称
        public TextView contentText; //好友邀请信息
        public TextView chatText; //聊天
        public SwipeLayout swipeLayout; //侧滑layout
        public Button deleteButton; //删除按钮
        public WdImageView officialLogo; //官方标识


        public NewFriendViewHolder(View itemView) {
            super(itemView);
            imgHeader = (WdImageView) itemView.findViewById(R.id.img_header);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            chatText = (TextView) itemView.findViewById(R.id.tv_chat);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            // LayDown keeps the bottom wrapper still while the surface slides over it, and
            // click-to-close lets a tap on an open surface close it; the wrapper is revealed by
            // dragging from the right edge.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setClickToClose(true);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_wrapper));
            deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
            officialLogo = (WdImageView) itemView.findViewById(R.id.img_official_logo);
        }
    }
}
