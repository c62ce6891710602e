/*
 * Shows a single shared red-envelope view inside a caller's container, keeping the holder, an
 * enable flag and a click listener in static fields shared by all callers. setListener must be
 * called before any click, because clicks call the listener directly. reset clears both the
 * listener and the cached holder.
 */
package im.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvolin.lib.im.util.others.ToastUtils2;
import com.jalnelix.android.wdb.business.common.recommend.envelope.NewRedEnvelopeViewHolder;

public class RedEnvelopeHelper {
    private static NewRedEnvelopeViewHolder envelopeHolder;
    private static boolean enabled;
    private static RedEnvelopeListener listener;

    public static void setEnabled(boolean enabled) {
        RedEnvelopeHelper.enabled = enabled;
    }

    /**
     * When enabled and a holder exists, the same view is moved into this container; otherwise a
     * new holder is inflated and cached, so while disabled every call inflates afresh.
     */
    public static void showRedEnvelope(View anchor, ViewGroup holder, int position) {
        holder.removeAllViews();
        if (enabled && envelopeHolder != null) {
            // A View can have only one parent, so the cached view is detached from its previous
            // container before addView.
            ViewGroup p = (ViewGroup) envelopeHolder.itemView.getParent();
            if (p != null) {
                p.removeView(envelopeHolder.itemView);
            }
            envelopeHolder.load("im", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches rebind the click, so it reports the latest position and reads
                    // the anchor height at click time rather than at bind time.
                    int height = anchor.getHeight();
                    listener.onEnvelopeClick(position, height);
                    ToastUtils2.showToast(v.getContext(), "领取成功");
                }
            });
            holder.addView(envelopeHolder.itemView);
        } else {
            LayoutInflater inflater = LayoutInflater.from(holder.getContext());
            envelopeHolder = new NewRedEnvelopeViewHolder(holder, inflater);
            envelopeHolder.load("im", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int height = anchor.getHeight();
                    listener.onEnvelopeClick(position, height);
                    ToastUtils2.showToast(v.getContext(), "领取成功");
                }
            });
            holder.addView(envelopeHolder.itemView);
        }
    }

    public static void setListener(RedEnvelopeListener l) {
        listener = l;
    }

    public static void reset() {
        listener = null;
        envelopeHolder = null;
    }

    public interface RedEnvelopeListener {
        void onEnvelopeClick(int position, int currentHeight);
    }
}
