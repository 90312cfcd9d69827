/*
 * Supplies a caller's view as the whole body of a PostOffice dialog. If the view has no layout
 * params, the constructor gives it MATCH_PARENT width and WRAP_CONTENT height. getContentView
 * returns the view, while the design, button and show hooks do nothing. Button clicks are
 * therefore handled only by listeners set on the Delivery builder.
 */
package cn.lantano.app.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.Style;

/**
 * Custom View Style
 * <p>Style that displays a custom view as the dialog content.</p>
 */
public class CustomViewStyle implements Style {

    private View customView;

    public CustomViewStyle(View view) {
        this.customView = view;
        if (customView.getLayoutParams() == null) {
            customView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public View getContentView() {
        return customView;
    }

    @Override
    public void applyDesign(Design design, int themeColor) {

    }

    @Override
    public void onButtonClicked(int which, DialogInterface dialog) {

    }

    @Override
    public void onDialogShow(Dialog dialog) {

    }

}
