// Stand-in for the maker's pop-menu library (com.jalnelix.android.lib.popmenu): a pop-up menu of icon and title
// rows under an anchor view; a tapped row closes the menu and goes to the listener.
package com.jalnelix.android.lib.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

public class WDBPopMenuHelper {

    public static class WDBMenu {
        public int imageSource;
        public String title;

        public WDBMenu(int imageSource, String title) {
            this.imageSource = imageSource;
            this.title = title;
        }
    }

    public interface OnWDBMenuClickListener {
        void onMenuClick(WDBMenu menu);
    }

    /** width in dp */
    public static void showExtraPopMenu(Context context, View anchor, ArrayList<WDBMenu> menus,
            final OnWDBMenuClickListener listener, float width) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#333333"));
        final PopupWindow popup = new PopupWindow(list, (int) DestinyUtil.dpToPx(context, width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int pad = (int) DestinyUtil.dpToPx(context, 12);
        for (final WDBMenu menu : menus) {
            TextView row = new TextView(context);
            row.setText(menu.title);
            row.setTextColor(Color.WHITE);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablesWithIntrinsicBounds(menu.imageSource, 0, 0, 0);
            row.setCompoundDrawablePadding(pad);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                popup.dismiss();
                if (listener != null) {
                    listener.onMenuClick(menu);
                }
            });
            list.addView(row);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAsDropDown(anchor);
    }
}
