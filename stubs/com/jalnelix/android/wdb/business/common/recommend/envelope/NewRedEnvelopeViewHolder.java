// Stand-in for the maker's recommendation library (com.jalnelix.android.wdb.business.common.recommend): the red
// envelope entry shown in a list; a tap goes to the given listener.
package com.jalnelix.android.wdb.business.common.recommend.envelope;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NewRedEnvelopeViewHolder {
    public final View itemView;

    public NewRedEnvelopeViewHolder(ViewGroup parent, LayoutInflater inflater) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.parseColor("#E53935"));
        view.setTextColor(Color.WHITE);
        itemView = view;
    }

    /** Shows the envelope of the given scene. */
    public void load(String scene, View.OnClickListener listener) {
        ((TextView) itemView).setText("红包");
        itemView.setTag(scene);
        itemView.setOnClickListener(listener);
    }
}
