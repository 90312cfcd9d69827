// Stands in for the PostOffice dialog library (com.r0adkll.postoffice), which no registry serves.
package com.r0adkll.postoffice.styles;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.r0adkll.postoffice.model.Design;

/** An indeterminate progress bar above a message. */
public class ProgressStyle implements Style {
    private final LinearLayout layout;
    private final ProgressBar bar;

    private ProgressStyle(Context ctx, int progressStyle, CharSequence message) {
        layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * ctx.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        bar = new ProgressBar(ctx, null, progressStyle == ProgressDialog.STYLE_HORIZONTAL
                ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
        bar.setIndeterminate(true);
        layout.addView(bar);
        TextView text = new TextView(ctx);
        text.setText(message);
        layout.addView(text);
    }

    @Override
    public View getContentView() {
        return layout;
    }

    @Override
    public void applyDesign(Design design, int themeColor) {
        bar.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
    }

    @Override
    public void onButtonClicked(int which, DialogInterface dialog) {
    }

    @Override
    public void onDialogShow(Dialog dialog) {
    }

    public static class Builder {
        private final Context ctx;
        private int progressStyle = ProgressDialog.STYLE_SPINNER;
        private CharSequence message;

        public Builder(Context ctx) {
            this.ctx = ctx;
        }

        public Builder setProgressStyle(int progressStyle) {
            this.progressStyle = progressStyle;
            return this;
        }

        public Builder setProgressMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ProgressStyle build() {
            return new ProgressStyle(ctx, progressStyle, message);
        }
    }
}
