// Stands in for the PostOffice dialog library (com.r0adkll.postoffice), which no registry serves.
package com.r0adkll.postoffice;

import android.content.Context;

import com.r0adkll.postoffice.model.Delivery;

public class PostOffice {
    public static Delivery.Builder newMail(Context ctx) {
        return new Delivery.Builder();
    }
}
