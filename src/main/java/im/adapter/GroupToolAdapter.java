/*
 * Binds group-chat tool entries to small floating items, each with an optional icon and a label.
 * Every bind sets the icon and the label, attaches a click handler and passes the item to the
 * ToolSelectListener. A tap logs a click event with the tool's URL and name, then navigates to
 * resUrl. For the entry whose resDesc is "圈子", the label shows qzTitle until the first tap, which
 * switches that view's text back to resDesc.
 */
package im.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.business.ui.NoSpaceTextView;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.thor.model.ResConfigRes;
import com.jalnelix.lib.pulltorefresh.recyclerview.adapter.BaseQuickAdapter;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;
import com.qualator.wdimage.imagelib.view.WdImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupToolAdapter extends BaseQuickAdapter<ResConfigRes.LayerListBean> {

    /**
     * May be null; bindItem checks it before each call.
     */
    ToolSelectListener listener;

    @Override
    protected void convert(BaseViewHolder helper, ResConfigRes.LayerListBean item, int position) {
        bindItem(helper, item, position);
    }

    public GroupToolAdapter(ToolSelectListener listener) {
        this.listener = listener;
    }
    protected void bindItem(BaseViewHolder holder, final ResConfigRes.LayerListBean item, int position) {
        final NoSpaceTextView tv_float_view = holder.itemView.findViewById(R.id.tv_float_view);
        WdImageView iv_float_view = holder.itemView.findViewById(R.id.iv_float_view);
        // With no icon URL the image view is hidden, so a recycled view does not show the icon of
        // an earlier item.
        if(!TextUtils.isEmpty(item.resIcon)) {
            iv_float_view.setVisibility(View.VISIBLE);
            iv_float_view.load(item.resIcon);
        } else {
            // INVISIBLE keeps the icon's layout space, so labels stay aligned across items with
            // and without icons.
            iv_float_view.setVisibility(View.INVISIBLE);
        }
        // Only the "圈子" entry shows its qzTitle; every other entry shows resDesc as its label.
        if(TextUtils.equals("圈子",item.resDesc)) {
            tv_float_view.setText(item.qzTitle);
        } else {
            tv_float_view.setText(item.resDesc);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("url", item.resUrl);
                    jsonObject.put("toolName", item.resDesc);
                } catch (JSONException e) {
                    // A JSON error is only printed; the event is still tracked with whatever
                    // fields were put before it.
                    e.printStackTrace();
                }
                WDUT.trackClickEvent("groupTool", jsonObject);
                Nav.from(AppUtil.getAppContext()).toUri(item.resUrl);
                if(TextUtils.equals("圈子",item.resDesc)) {
                    // This changes only the current view's text; the next rebind of this item sets
                    // qzTitle again.
                    tv_float_view.setText(item.resDesc);
                }
            }
        });
        if(listener != null) {
            // Fires on every bind, including rebinds after scrolling, not on tap, so one item can
            // be reported many times.
            listener.onToolSelected(item);
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(getItemView(R.layout.wdb_im_group_chat_float_view, parent));
    }
    public interface ToolSelectListener{
        void onToolSelected(ResConfigRes.LayerListBean maxLayerListBean);
    }
}
