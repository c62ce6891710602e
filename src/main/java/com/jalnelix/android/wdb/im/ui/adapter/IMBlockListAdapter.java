/*
 * Shows the user's blocked contacts as swipeable rows in a list. Each row shows a name and avatar.
 * Tapping the row opens a chat with that contact; swiping reveals a button that asks the server to
 * unblock the contact. A successful reply removes the row. When the list becomes empty, footers
 * are cleared and the page is told through IOnReEmptyCallBack. Rows share the base adapter's swipe
 * manager, so only one row is open at a time.
 */
package com.jalnelix.android.wdb.im.ui.adapter;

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

public class IMBlockListAdapter extends BaseSwipeAdapter<BlockContact> {


    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The holder gets the shared swipe manager so its swipe listener can close the other open
        // rows.
        return new ViewHolder(getItemView(R.layout.wdb_im_block_contacts_item, parent), mItemManger);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BlockContact conversation, final int position) {
        final ViewHolder viewHolder = (ViewHolder) helper;
        viewHolder.mContactNameTv.setText(conversation.name);
        viewHolder.mHeaderImg.showImgWithUri(conversation.headImg);


        // Click listeners are set again on every bind, so recycled views always act on the contact
        // now shown.
        handleClick(viewHolder, conversation, position);

        // Registers this row with the swipe manager under its position, so the manager can track
        // the row's open state.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * Caches the row's views and sets up swipe behaviour once, when the holder is created, not on
     * each bind.
     */
    static class ViewHolder extends BaseViewHolder {

        public TextView mContactNameTv;
        public SwipeItemMangerImplHelper mImplHelper;
        public Button mDeleteBtn;
        public WdImageView mHeaderImg;

        public ViewHolder(View itemView, SwipeItemMangerImplHelper helper) {
            super(itemView);
            mImplHelper = helper;
            initViews(itemView);
        }

        private void initViews(View itemView) {
            mHeaderImg= (WdImageView) itemView.findViewById(R.id.img_header);
            mContactNameTv = (TextView) itemView.findViewById(R.id.tv_contact_name);
            mDeleteBtn = (Button) itemView.findViewById(R.id.wdb_btn_un_block);
            handleSwipe(itemView);
        }

        private void handleSwipe(View itemView) {
            // The cast requires the item layout's root view to be a SwipeLayout; any other root
            // throws ClassCastException.
            SwipeLayout swipeLayout = (SwipeLayout) itemView;
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.setClickToClose(true);
            //add swipe listener
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Closing every other row when one opens keeps at most one unblock button
                    // revealed.
                    mImplHelper.closeAllExcept(layout);
                }
            });
        }
    }

    /**
     * The surface view is the visible part of the row, so tapping it opens the chat rather than
     * the hidden button.
     */
    private void handleClick(final ViewHolder viewHolder, final BlockContact conversation, final int position) {
        SwipeLayout swipeLayout = (SwipeLayout) viewHolder.itemView;
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> pamams = new HashMap<>(1);
                pamams.put("key_to_userid", String.valueOf(conversation.imId));
                // The chat screen takes the contact's id under "key_to_userid" as a string.
                WDBRoute.imChatDetail(v.getContext(), pamams, null);

                HashMap<String, String> userId
                        = new HashMap<>(1);
                userId.put("userId", String.valueOf(conversation.imId));
                WDUT.commitClickEvent("message_screen_detail", userId);
            }
        });
        // The handlers capture this bind's contact and position; the unblock reply looks up the
        // contact's current position.
        viewHolder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the open row before the request starts, so the row is not left open while
                // the reply is pending.
                mItemManger.closeAllItems();
                toUnBlockContact(conversation, position);
                HashMap<String, String> userId
                        = new HashMap<>(1);
                userId.put("userId", String.valueOf(conversation.imId));
                WDUT.commitClickEvent("message_screen_cancel", userId);
            }
        });
    }


    /**
     * Optional listener; may be null, which the empty check allows for.
     */
    private  IOnReEmptyCallBack mCallBack;

    public IMBlockListAdapter(IOnReEmptyCallBack callBack) {
        mCallBack=callBack;
    }

    /**
     * 列表为空时通知页面
     */
    public interface IOnReEmptyCallBack{
        void onEmpty();
    }

    /**
     * Sends an unblock request for the contact and updates the list only when the server confirms.
     */
    private void toUnBlockContact(final BlockContact  contact , final int position) {
        AresService service = (AresService) ThorManager.getInstance().getService(AresService.class);

        ThorCallback<BooleanResponse> vapCallback = new ThorCallback<BooleanResponse>() {

            @Override
            public void onSuccess(ThorStatus status, BooleanResponse booleanResponse) {
                if (booleanResponse != null && booleanResponse.relation) {
                    // Looks up the contact by indexOf at reply time, because rows may have shifted
                    // since the tap. If the contact is already gone, for example after a duplicate
                    // tap, it returns without changes.
                    int index = getData().indexOf(contact);
                    if (index < 0) {
                        return;
                    }
                    getData().remove(contact);
                    notifyItemRemoved(index);
                    // Rebinds rows from the removed index onward so their handlers take their new
                    // positions; with 5 contacts, removing index 2 leaves 4, so this covers index
                    // 2 with count 4.
                    notifyItemRangeChanged(index, getContentCount());

                    // Once the last contact is removed, footers are cleared and the page is told
                    // the list is empty.
                    if(getContentCount()<=0){
                        removeAllFooterView();
                        if(mCallBack!=null){
                            mCallBack.onEmpty();
                        }
                    }
                } else {
                    // A null response or a false relation leaves the list as it is and shows a
                    // retry message.
                    ToastManager.appDefaultToast(Globals.getApplication(), "取消屏蔽失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(ThorException status) {
                ToastManager.appDefaultToast(Globals.getApplication(), status);
            }
        };
        long myUid = IMSessionManager.getInstance().getCurrentUid();
        HashMap<String, Object> request = new HashMap<String, Object>();
        // imId is the signed-in user, and tagId is the contact to unblock.
        request.put("imId", myUid);
        request.put("tagId", contact.imId);

        service.delShielding(request, vapCallback);
    }



    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the base adapter which view id in each row is the SwipeLayout.
        return R.id.swipe;
    }


}
