// Stands in for the PostOffice dialog library (com.r0adkll.postoffice), which no registry serves.
package com.r0adkll.postoffice.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import com.r0adkll.postoffice.styles.Style;

/** A shown dialog: an AlertDialog held by a DialogFragment, built from the Builder's settings. */
public class Delivery extends DialogFragment {
    private Builder mail;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Re-created by the framework after a restart, it has lost its settings: close it.
        if (mail == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle state) {
        final Style style = mail.style;
        // Always uses the light Material alert theme, whereas the library picks the dialog's look
        // from the Design, which here reaches only the Style.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(mail.title).setMessage(mail.message);
        if (style != null) {
            style.applyDesign(mail.design, mail.themeColor);
            b.setView(style.getContentView());
        }
        final AlertDialog d = b.create();
        d.setCanceledOnTouchOutside(mail.canceledOnTouchOutside);
        for (int i = 1; i < 4; i++) {
            if (mail.clicks[i] != null) d.setButton(-i, getString(mail.texts[i]), (DialogInterface.OnClickListener) null);
        }
        return d;
    }

    @Override
    public void onStart() {
        super.onStart(); // shows the dialog
        final AlertDialog d = (AlertDialog) getDialog();
        if (d == null) return;
        final Style style = mail.style;
        // Buttons call the app's listener and leave dismissing to it.
        for (int i = 1; i < 4; i++) {
            final int which = -i;
            final DialogInterface.OnClickListener click = mail.clicks[i];
            if (click == null) continue;
            Button btn = d.getButton(which);
            btn.setTextColor(mail.themeColor);
            btn.setOnClickListener(v -> {
                if (style != null) style.onButtonClicked(which, d);
                click.onClick(d, which);
            });
        }
        if (style != null) style.onDialogShow(d);
    }

    public static class Builder {
        private CharSequence title, message;
        private int themeColor;
        private Design design;
        private Style style;
        private boolean cancelable = true, canceledOnTouchOutside = true;
        // Indexed by -which: BUTTON_POSITIVE (-1), BUTTON_NEGATIVE (-2), BUTTON_NEUTRAL (-3).
        private final int[] texts = new int[4];
        private final DialogInterface.OnClickListener[] clicks = new DialogInterface.OnClickListener[4];

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setDesign(Design design) {
            this.design = design;
            return this;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * Ignores the flag here, whereas the library raises the soft keyboard when the dialog
         * shows if this is true.
         */
        public Builder showKeyboardOnDisplay(boolean show) {
            return this;
        }

        public Builder setButton(int which, int textResId, DialogInterface.OnClickListener listener) {
            texts[-which] = textResId;
            clicks[-which] = listener;
            return this;
        }

        public Delivery show(FragmentManager fm) {
            Delivery delivery = new Delivery();
            delivery.mail = this;
            delivery.setCancelable(cancelable);
            delivery.show(fm, "delivery");
            fm.executePendingTransactions();
            return delivery;
        }
    }
}
