/*
 * Abstract RecyclerView view holder that hands the item view to its superclass and keeps a
 * per-holder SparseArray of views.
 */
package im.adapter2;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder2<T> extends RecyclerView.ViewHolder{
    private final SparseArray<View> viewCache = new SparseArray<>();
    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
