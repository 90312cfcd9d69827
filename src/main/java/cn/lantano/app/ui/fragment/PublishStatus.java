/*
 * Holds the integer status codes of a published listing and maps each one to a string resource id
 * for display. Codes 0 to 2 are the audit, for-rent and closed states, and negative codes mark
 * audit failure, upload failure or an unpublished draft.
 */
package cn.lantano.app.ui.fragment;

import cn.lantano.app.R;

public class PublishStatus {

    public static final int  IN_AUDITING_STATUS = 0;
    public static final int  FOR_RENT_STATUS = 1;
    public static final int  CLOSED_RENT_STATUS = 2;

    /**
     * Negative codes are the non-live states; only -1 and -2 get their own text in
     * getStatusDisplay.
     */
    public static final int AUDIT_FAILED_STATUS = -1;
    public static final int UPLOAD_FAILED_STATUS = -2;
    public static final int UN_PUBLISHED_STATUS = -3;



    /**
     * Maps a status code to a display string. Any other code, including UN_PUBLISHED_STATUS (-3),
     * shows the unfinished text.
     */
    public static int getStatusDisplay(int status){
        int displayResId;
        // The result is a resource id, not text; callers resolve it, for example with getString.
        switch (status) {
            case IN_AUDITING_STATUS:
                displayResId = R.string.pub_in_audit;
                break;
            case FOR_RENT_STATUS:
                displayResId = R.string.pub_for_rent;
                break;
            case CLOSED_RENT_STATUS:
                displayResId = R.string.pub_closed_rent;
                break;
            case AUDIT_FAILED_STATUS:
                displayResId = R.string.pub_audit_fail;
                break;
            case UPLOAD_FAILED_STATUS:
                displayResId = R.string.pub_upload_fail;
                break;
            default:
                displayResId = R.string.pub_unfinished;
                break;
        }
        return displayResId;
    }
}
