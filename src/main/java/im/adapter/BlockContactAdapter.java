/*
 * Shows blocked contacts as swipeable rows, each with an avatar, a name and an unblock button
 * under the row's surface. convert hands each row to bindContact, which fills the holder and sets
 * two click handlers. Tapping the surface opens the chat with that contact and logs a click event.
 * Tapping unblock opens a confirm dialog; confirming closes every open row and sends an
 * asynchronous delShielding request. A confirmed reply removes the contact from the adapter data,
 * notifies the list and, once no content is left, drops the footers and calls the
 * EmptyListListener. The adapter's mItemManger is passed into each view holder, so opening one row
 * closes the others.
 */
package im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.fenvolin.Globals;
import com.fenvolin.lib.im.IMSessionManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.ui.origin.CommonDialog;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.BlockContact;
import com.jalnelix.android.wdb.im.thor.model.BooleanResponse;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.SwipeItemMangerImplHelper;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 黑名单列表adapter
 */

public class BlockContactAdapter extends BaseSwipeAdapter<BlockContact> {

    /**
     * Can be null; the reply handler checks it before calling onListEmpty.
     */
    private EmptyListListener adapterListener;

    @Override
    protected void convert(BaseViewHolder helper, BlockContact item, int position) {
        bindContact(helper, item, position);
    }

    public BlockContactAdapter(EmptyListListener listener) {
        this.adapterListener = listener;
    }
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        View itemView = getItemView(R.layout.wdb_im_block_contacts_item,parent);
        // The holder gets the adapter's swipe item manager so its onOpen listener can close every
        // other open row.
        return new BlockContactViewHolder(itemView,mItemManger);
    }

    /**
     * Binds with the adapter position at bind time. The unblock flow finds the row's current
     * position again when the reply arrives.
     */
    protected void bindContact(BaseViewHolder baseHolder, final BlockContact contact, final int position) {
        // The cast relies on onCreateDefViewHolder building a BlockContactViewHolder for content
        // rows.
        BlockContactViewHolder holder = (BlockContactViewHolder)baseHolder;
        holder.nameView.setText(contact.name);
        holder.headImg.showImgWithUri(contact.headImg);
        bindClickListeners(holder, contact, position);

        // Registers this row's swipe layout with the item manager at its bind position, so
        // closeAllItems and closeAllExcept can reach it.
        mItemManger.bindView(holder.itemView, position);
    }

    private void bindClickListeners(final BlockContactViewHolder holder, final BlockContact contact, final int position) {

        // The item layout's root must be a SwipeLayout; its surface view is the front layer that
        // covers the unblock button.
        SwipeLayout layout = (SwipeLayout) holder.itemView;
        layout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>(1);
                // The chat route takes the contact's imId as a string under key_to_userid.
                map.put("key_to_userid", String.valueOf(contact.imId));
                WDBRoute.imChatDetail(v.getContext(),map,null);
                HashMap<String, String> paramMap3 = new HashMap<>(1);
                paramMap3.put("userId", String.valueOf(contact.imId));
                WDUT.commitClickEvent("message_screen_detail",paramMap3);
            }
        });

        holder.unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one from bind time; removal does not use it,
                // because the reply handler looks the contact up again.
                showUnblockDialog(v.getContext(), contact,position);
            }
        });

    }

    private void showUnblockDialog(Context context, final BlockContact contact, final int position) {
        CommonDialog dialog = CommonDialog.newInstance()
                .setTitleText("确定取消屏蔽吗？")
                .setBodyText("取消后，对方就可以给你发消息了")
                .setLeftButtonText("取消")
                .setCommonButtonText("确定")
                .setCommonButtonTextColor(context.getResources().getColor(R.color.wdb_im_blue))
                .setCommonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //do UnblockContact
                        mItemManger.closeAllItems();
                        // Open rows are closed before the request is sent, so no row stays swiped
                        // open while its data may be removed.
                        unblockContact(contact,position);
                        HashMap<String, String> paramMap3 = new HashMap<>(1);
                        paramMap3.put("userId", String.valueOf(contact.imId));
                        WDUT.commitClickEvent("message_screen_cancel",paramMap3);
                    }
                });
        dialog.showDialog(context);


    }

    private void unblockContact(final BlockContact contact, final int position) {

        // Asynchronous call. The list changes only on a confirmed unblock; otherwise a toast shows.
        AresService service = ThorManager.getInstance().getService(AresService.class);
        ThorCallback callback = new ThorCallback<BooleanResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, BooleanResponse response) {
                handleUnblocked(thorStatus,response);
            }

            public void handleUnblocked(ThorStatus thorStatus, BooleanResponse response) {
                // Only a reply that the block is gone removes the row.
                if (response == null || !response.relation) {
                    ToastManager.appDefaultToast(Globals.getApplication(), "取消屏蔽失败");
                    return;
                }
                // The item is removed by object, and the notify calls use its position at reply time.
                int index = BlockContactAdapter.this.getData().indexOf(contact);
                if (index < 0) {
                    return;
                }
                BlockContactAdapter.this.getData().remove(contact);
                BlockContactAdapter.this.notifyItemRemoved(index);
                // Rebinds every row from the removed index on, because each row's click listeners
                // captured its old position. Example: B is removed at 1 from [A, B, C]; C moves to
                // 1 and is rebound with position 1.
                BlockContactAdapter.this.notifyItemRangeChanged(index, BlockContactAdapter.this.getContentCount());
                // Footers are removed only when the last content row is gone, so an empty list
                // shows no stray footer.
                if(BlockContactAdapter.this.getContentCount() <= 0) {
                    BlockContactAdapter.this.removeAllFooterView();
                    if(BlockContactAdapter.this.adapterListener != null) {
                        BlockContactAdapter.this.adapterListener.onListEmpty();
                    }
                }

            }

            @Override
            public void onFailure(ThorException e) {
                // A transport or server failure only shows a toast built from the exception; the
                // row stays.
                ToastManager.appDefaultToast(Globals.getApplication(), e);
            }
        };

        // The request pairs the logged-in user's uid, sent as imId, with the contact's imId, sent
        // as targetUid.
        long imId = IMSessionManager.getInstance().getCurrentUid();
        HashMap<String, Object> map = new HashMap<>();
        map.put("imId", imId);
        map.put("targetUid",contact.imId);
        service.delShielding(map, callback);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Names the SwipeLayout id in each row for the base swipe adapter.
        return R.id.swipe;
    }

    /**
     * Looks up the row's views once and sets up swipe behaviour when the holder is created, not on
     * each bind.
     */
    static class BlockContactViewHolder extends BaseViewHolder{
        public WdImageView headImg;
        public TextView nameView;
        public Button unblockButton;

        public SwipeItemMangerImplHelper swipeHelper;

        public BlockContactViewHolder(final View itemView, SwipeItemMangerImplHelper swipeHelper) {
            super(itemView);
            this.swipeHelper = swipeHelper;

            bindViews(itemView);
        }


        private void bindViews(View parent) {
            headImg = parent.findViewById(R.id.img_header);
            nameView = parent.findViewById(R.id.tv_contact_name);
            unblockButton =parent.findViewById(R.id.wdb_btn_un_block);

            setupSwipe(parent);
        }

        private void setupSwipe(final View parent) {

            SwipeLayout layout = (SwipeLayout) parent;
            // LayDown keeps the button fixed underneath while the surface slides; click-to-close
            // lets a tap on an open row close it.
            layout.setShowMode(SwipeLayout.ShowMode.LayDown);
            layout.setClickToClose(true);

            layout.addSwipeListener(new SimpleSwipeListener(){
                @Override
                public void onOpen(SwipeLayout layout) {
                    // Opening a row closes all the others through the shared helper, so at most
                    // one row is open at a time.
                    swipeHelper.closeAllExcept(layout);
                }
            });
        }
    }

    /**
     * Called after a confirmed unblock removes the last contact, so the host can show its empty
     * state.
     */
    public interface EmptyListListener{
        void onListEmpty();
    }
}
