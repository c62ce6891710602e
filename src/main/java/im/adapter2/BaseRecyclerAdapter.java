/*
 * Abstract RecyclerView adapter base that keeps its items in a mutable list, which getItems
 * returns directly so callers edit it in place, plus an assignable ByRecyclerView reference.
 */
package im.adapter2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder2> extends RecyclerView.Adapter<K> {
    private List<T> items = new ArrayList<>();
    private ByRecyclerView recyclerView;

    protected BaseRecyclerAdapter() {

    }

    public List<T> getItems() {
        return items;
    }

    public void setRecyclerView(ByRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
