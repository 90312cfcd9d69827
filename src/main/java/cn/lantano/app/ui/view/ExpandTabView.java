/*
 * Builds a horizontal bar of equal-width text tabs and shows the panel of a tapped tab in a
 * PopupWindow anchored under the bar. tabs and panels are parallel lists filled by setValue, and
 * selectedPosition holds the open tab or -1. Every tap goes through onTabClick, which closes any
 * open popup first. The popup's dismiss listener restores the tab colour, calls the panel's hide
 * and resets selectedPosition, so every way of closing passes through one place. Each panel must
 * implement ViewBaseAction, because open and the dismiss listener cast it.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lantano.app.R;

import java.util.ArrayList;

/**
 * A row of filter tabs. Tapping a tab opens its panel in a drop-down under the bar, tapping it
 * again (or the dimmed area, or back) closes it, and tapping another tab switches panels.
 */
public class ExpandTabView extends LinearLayout {
    private ArrayList<TextView> tabs = new ArrayList<TextView>();
    private ArrayList<View> panels = new ArrayList<View>();
    private PopupWindow popupWindow;
    /**
     * -1 means no panel is open; it is set in open and reset only by the dismiss listener.
     */
    private int selectedPosition = -1;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * One tab per title; panels.get(i) is the panel of tab i.
     */
    public void setValue(ArrayList<String> titles, ArrayList<View> views) {
        // Closes an open popup first, so its dismiss listener runs against the old lists before
        // they are cleared.
        onPressBack();
        removeAllViews();
        tabs.clear();
        panels.clear();
        // views must have at least titles.size() entries; any extra views are ignored.
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(getResources().getColor(R.color.text_primary));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the bar.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            panels.add(views.get(i));
        }
    }

    public void setTitle(String title, int position) {
        // Positions at or past the tab count are ignored here, and getTitle gives an empty string
        // for them.
        if (position < tabs.size()) {
            tabs.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        return position < tabs.size() ? tabs.get(position).getText().toString() : "";
    }

    /**
     * Closes the open panel.
     *
     * @return true if a panel was open
     */
    public boolean onPressBack() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void onTabClick(int position) {
        // Read before onPressBack, because dismissing runs the listener that sets selectedPosition
        // back to -1; tapping the open tab therefore only closes it.
        boolean same = position == selectedPosition;
        onPressBack();
        if (!same) {
            open(position);
        }
    }

    private void open(int position) {
        View panel = panels.get(position);
        // A view can have only one parent, and the panel may still sit in the content of an
        // earlier popup, so it is detached first.
        if (panel.getParent() != null) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        // Space from the bar's bottom edge to the bottom of the root view; for example, root 1920,
        // bar top 300 and bar height 120 give 1500.
        int height = getRootView().getHeight() - location[1] - getHeight();

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        // The panel takes three fifths of that space (900 in the example), and the dimmed view
        // below it, with weight 1, fills the remaining 600.
        content.addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height * 3 / 5));
        View dim = new View(getContext());
        dim.setBackgroundColor(0x80000000);
        dim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        content.addView(dim, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // A new popup is made on each open, and its height is the full space below the bar.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.DropdownPopupAnim);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectedPosition >= 0) {
                    tabs.get(selectedPosition).setTextColor(getResources().getColor(R.color.text_primary));
                    ((ViewBaseAction) panels.get(selectedPosition)).hide();
                }
                selectedPosition = -1;
            }
        });
        // Set after the listener is attached and before showing, so a dismiss always finds the tab
        // to reset.
        selectedPosition = position;
        tabs.get(position).setTextColor(getResources().getColor(R.color.colorAccent));
        ((ViewBaseAction) panel).show();
        popupWindow.showAsDropDown(this);
    }
}
