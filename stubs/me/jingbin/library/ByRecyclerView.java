// Stands in for ByRecyclerView (me.jingbin.library), a RecyclerView with header/footer and
// load-more support that is not served on Maven Central; only the type itself is used here.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ByRecyclerView extends RecyclerView {
    public ByRecyclerView(Context context) {
        super(context);
    }

    public ByRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
