/*
 * Builds and shows PostOffice dialogs through an Activity's fragment manager: progress, loading,
 * custom-view, list and confirm variants. Each method starts a Delivery.Builder with the accent
 * theme colour and the shared material design, then adds the variant's style or message. When
 * ButtonSettings is not null, initButtons attaches positive and/or negative buttons whose clicks
 * go to a single DialogCallback. The progress, loading and custom-view methods return the shown
 * Delivery, while the list and confirm methods return nothing.
 */
package cn.lantano.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.lantano.app.R;

import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.ListStyle;
import com.r0adkll.postoffice.styles.ProgressStyle;

/**
 * PostOffice工具类
 */
public class DialogUtils {

    /**
     * Every builder in this class uses this value, so changing it restyles all of these dialogs at
     * once.
     */
    private static Design mtrlDesign = Design.MATERIAL_LIGHT;


    /**
     * Short form that lets a touch outside the dialog close it.
     */
    public static Delivery showProgressDialog(@NonNull final Activity activity, @NonNull final String msg) {
        return showProgressDialog(activity, true, msg);
    }

    /**
     * 进度Dialog
     *
     * @param activity Activity
     * @param isCancellableOutside  点屏幕外部是否消失
     * @param msg 消息体
     * @return Delivery
     */
    public static Delivery showProgressDialog(@NonNull final Activity activity, final boolean isCancellableOutside, @NonNull final String msg) {
        // A horizontal progress style carrying only the message. Cancelable stays true in every
        // case, and only outside-touch cancelling follows the flag.
        Delivery.Builder builder = PostOffice.newMail(activity)
                .setThemeColor(activity.getResources().getColor(R.color.colorAccent))
                .setDesign(mtrlDesign)
                .setStyle(new ProgressStyle.Builder(activity)
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                        .setProgressMessage(msg)
                        .build())
                .setCancelable(true)
                .setCanceledOnTouchOutside(isCancellableOutside)
                .showKeyboardOnDisplay(false);

        return builder.show(activity.getFragmentManager());
    }
    /**
     * Loading Dialog
     *
     * @param activity Activity
     * @param isCancellableOutside  点屏幕外部是否消失
     * @param msg 消息体
     * @return Delivery
     */
    public static Delivery showLoadingDialog(@NonNull final Activity activity, final boolean isCancellableOutside, @NonNull final String msg) {
        // Builds the same dialog as showProgressDialog, step for step; the two methods differ only
        // in name.
        Delivery.Builder builder = PostOffice.newMail(activity)
                .setThemeColor(activity.getResources().getColor(R.color.colorAccent))
                .setDesign(mtrlDesign)
                .setStyle(new ProgressStyle.Builder(activity)
                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                        .setProgressMessage(msg)
                        .build())
                .setCancelable(true)
                .setCanceledOnTouchOutside(isCancellableOutside)
                .showKeyboardOnDisplay(false);

        return builder.show(activity.getFragmentManager());
    }

    /**
     *
     * @param activity  Activity
     * @param title     Title
     * @param customView 自定义View
     * @param btnSettings 按钮枚举设置
     * @param callback   按钮回调函数
     * @return  自定义View的Dialog
     */
    public static Delivery showCustomViewDialog(@NonNull final Activity activity,
                                                final String title,
                                                @NonNull final View customView,
                                                final ButtonSettings btnSettings,
                                                final DialogCallback callback) {
        // The title plus CustomViewStyle content; the custom view picks up default layout params
        // there if it had none.
        Delivery.Builder builder = PostOffice.newMail(activity)
                .setTitle(title)
                .setThemeColor(activity.getResources().getColor(R.color.colorAccent))
                .setDesign(mtrlDesign)
                .setStyle(new CustomViewStyle(customView))
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showKeyboardOnDisplay(false);

        // With null settings the dialog gets no buttons at all.
        if (btnSettings != null) {
            initButtons(btnSettings, callback, builder);
        }
        return builder.show(activity.getFragmentManager());
    }

    /**
     *
     * @param activity Activity
     * @param title Dialog Title
     * @param listItem ListView item
     * @param btnSettings ButtonSettings Enum
     * @param callback  Button Callback And ListView Click Callback
     */
    public static void showListViewDialog(@NonNull final Activity activity,
                                                final String title,
                                                final String[] listItem,
                                                final ButtonSettings btnSettings,
                                                final DialogCallback callback) {
        // Wraps the item strings in the platform's simple_expandable_list_item_1 row layout for
        // the ListStyle below.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_expandable_list_item_1,
                listItem);

        Delivery.Builder builder = PostOffice.newMail(activity)
                .setTitle(title)
                .setThemeColor(activity.getResources().getColor(R.color.colorAccent))
                .setDesign(mtrlDesign)
                .setStyle(new ListStyle.Builder(activity)
                                .setDividerHeight(0)
                                .setOnItemAcceptedListener(new ListStyle.OnItemAcceptedListener<CharSequence>() {
                                    @Override
                                    public void onItemAccepted(CharSequence item, int position) {
                                        if (callback != null) {
                                            callback.onItemClickedListener(item, position);
                                        }
                                    }
                                })
                                .build(adapter)
                )
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showKeyboardOnDisplay(false);

        if (btnSettings != null) {
            initButtons(btnSettings, callback, builder);
        }
        // Unlike showCustomViewDialog, this method drops the Delivery that show returns.
        builder.show(activity.getFragmentManager());
    }

    /**
     * ConfirmDialog 使用资源文件默认OK取消按钮
     *
     * @param activity      Activity
     * @param title         Title
     * @param message       消息体
     * @param btnSettings   按钮枚举
     * @param callback      按钮回调接口
     */
    public static void showConfirmDialog(@NonNull final Activity activity,
                                         final String title,
                                         final String message,
                                         final ButtonSettings btnSettings,
                                         final DialogCallback callback) {
        // Passes null label ids, which initButtons replaces with the platform OK and Cancel
        // strings.
        showConfirmDialog(activity, title, message, btnSettings, null, callback);
    }

    /**
     * ConfirmDialog
     *
     * @param activity          Activity
     * @param title             Title
     * @param message           消息体
     * @param btnSettings       按钮枚举设置
     * @param buttonTextResIds  按钮资源数组设置名
     * @param callback          按钮回调接口
     */
    public static void showConfirmDialog(@NonNull final Activity activity,
                                         final String title,
                                         final String message,
                                         final ButtonSettings btnSettings,
                                         final int[] buttonTextResIds,
                                         final DialogCallback callback) {
        // The body is the message alone with no style set, and its buttons depend entirely on
        // btnSettings.
        Delivery.Builder builder = PostOffice.newMail(activity)
                .setTitle(title)
                .setMessage(message)
                .setThemeColor(activity.getResources().getColor(R.color.colorAccent))
                .setDesign(mtrlDesign)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .showKeyboardOnDisplay(false);

        if (btnSettings != null) {
            initButtons(btnSettings, buttonTextResIds, callback, builder);
        }

        builder.show(activity.getFragmentManager());
    }

    /**
     *  初始化buttons 使用系统默认OK取消资源
     *
     * @param btnSettings   按钮枚举设置
     * @param callback      按钮回调接口
     * @param builder       dialog触发构造器
     */
    private static void initButtons(final ButtonSettings btnSettings,
                                    final DialogCallback callback,
                                    Delivery.Builder builder) {
        // Passing null ids always gives the default OK and Cancel labels.
        initButtons(btnSettings, null, callback, builder);
    }

    /**
     *  初始化buttons 按钮资源数组无效时使用系统默认OK取消资源
     *
     * @param btnSettings   按钮枚举设置
     * @param buttonTextResIds 按钮资源数组设置名
     * @param callback      按钮回调接口
     * @param builder       dialog触发构造器
     */
    private static void initButtons(final ButtonSettings btnSettings,
                                    final int[] buttonTextResIds,
                                    final DialogCallback callback,
                                    Delivery.Builder builder) {
        // Custom labels are used only when exactly two ids arrive. For example, null or an array
        // of length 1 or 3 yields OK and Cancel, while a length-2 array gives index 0 to the
        // positive button and index 1 to the negative button.
        final int[] finalButtonTextResIds = buttonTextResIds != null && buttonTextResIds.length == 2 ? buttonTextResIds : new int[]{android.R.string.ok, android.R.string.cancel};
        // Only POSITIVE_ONLY and the two both-button settings add a positive button; NONE and
        // NEGATIVE_ONLY skip it.
        if (btnSettings == ButtonSettings.POSITIVE_ONLY
                || btnSettings == ButtonSettings.POSITIVE_AND_NEGATIVE
                || btnSettings == ButtonSettings.POSITIVE_AND_NEGATIVE_NO_AUTO_CANCEL) {

            builder.setButton(DialogInterface.BUTTON_POSITIVE, finalButtonTextResIds[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before any dismiss, so it still sees the open dialog.
                    if (callback != null) {
                        callback.onPositiveButtonClicked();
                    }

                    // Under POSITIVE_AND_NEGATIVE_NO_AUTO_CANCEL the dialog stays open after the
                    // callback runs.
                    if (btnSettings != ButtonSettings.POSITIVE_AND_NEGATIVE_NO_AUTO_CANCEL) {
                        dialog.dismiss();
                    }
                }
            });
        }
        // Mirrors the positive branch for NEGATIVE_ONLY and the two both-button settings, using
        // label index 1.
        if (btnSettings == ButtonSettings.NEGATIVE_ONLY
                || btnSettings == ButtonSettings.POSITIVE_AND_NEGATIVE
                || btnSettings == ButtonSettings.POSITIVE_AND_NEGATIVE_NO_AUTO_CANCEL) {
            builder.setButton(DialogInterface.BUTTON_NEGATIVE, finalButtonTextResIds[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onNegativeButtonClicked();
                    }
                    if (btnSettings != ButtonSettings.POSITIVE_AND_NEGATIVE_NO_AUTO_CANCEL) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    //=====================================================================//
    // Enumerations
    //=====================================================================//

    public enum ButtonSettings {
        /**
         * Behaves the same as passing null settings: neither button is added.
         */
        NONE,
        POSITIVE_ONLY,
        NEGATIVE_ONLY,
        POSITIVE_AND_NEGATIVE,
        /**
         * Adds both buttons, but neither click dismisses the dialog.
         */
        POSITIVE_AND_NEGATIVE_NO_AUTO_CANCEL
    }


    //=====================================================================//
    // Interfaces
    //=====================================================================//

    /**
     * callback接口 2-button & 点击item的回调
     */
    public interface DialogCallback {
        /**
         * Called on a positive click, before any automatic dismiss.
         */
        void onPositiveButtonClicked();

        /**
         * Called on a negative click, before any automatic dismiss.
         */
        void onNegativeButtonClicked();

        /**
         * Only showListViewDialog calls this, passing the accepted row's text and position.
         */
        void onItemClickedListener(CharSequence item,int position);
    }


}
