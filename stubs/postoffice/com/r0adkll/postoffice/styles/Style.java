// Stands in for the PostOffice dialog library (com.r0adkll.postoffice), which no registry serves.
package com.r0adkll.postoffice.styles;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.r0adkll.postoffice.model.Design;

/** The body of a dialog: its view, and hooks the dialog calls. */
public interface Style {
    View getContentView();

    void applyDesign(Design design, int themeColor);

    void onButtonClicked(int which, DialogInterface dialog);

    void onDialogShow(Dialog dialog);
}
