/*
 * Maps integer view types to holder classes, then builds holders or reads their column spans by
 * reflection. The static table pairs each subclass's VIEW_TYPE with its class. getViewHolder calls
 * that class's public static newInstance(ViewGroup), and getViewSpan reads its public static
 * VIEW_COLUMN. An unregistered view type throws a RuntimeException in both methods.
 */
package cn.lantano.app.ui.viewholder;

import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * ViewHolder Factory
 */
public class ViewHolderFactory {

    /**
     * Filled once in the static block; a holder class that is not put here can be neither created
     * nor spanned.
     */
    private static Map<Integer, Class<? extends BaseViewHolder>> viewHolders = new HashMap<>();

    static {
        viewHolders.put(SearchResultFooterViewHolder.VIEW_TYPE, SearchResultFooterViewHolder.class);
        viewHolders.put(SearchRoomItemViewHolder.VIEW_TYPE, SearchRoomItemViewHolder.class);
    }


    /**
     * 通过反射调用对应子类的静态 newInstance 方法创建 viewholder
     *
     * @param viewGroup parent view
     * @param viewType  view type
     * @return viewHolder
     */
    public static BaseViewHolder getViewHolder(ViewGroup viewGroup, int viewType) {

        Class<? extends BaseViewHolder> viewHolder = viewHolders.get(viewType);

        if (viewHolder == null) {
            throw new RuntimeException("View Holder should not be null");
        }

        BaseViewHolder holder = null;
        try {
            // getMethod finds only public methods, so newInstance must be public static and take
            // exactly one ViewGroup; invoke gets a null receiver because the method is static.
            Method newInstanceMethod = viewHolder.getMethod("newInstance", ViewGroup.class);

            holder = (BaseViewHolder) newInstanceMethod.invoke(null, viewGroup);
        } catch (Exception e) {
            // Any reflection failure is printed and the method returns null instead of a holder.
            e.printStackTrace();
        }
        return holder;
    }

    public static int getViewSpan(int viewType) {
        Class<? extends BaseViewHolder> viewHolder = viewHolders.get(viewType);

        if (viewHolder == null) {
            throw new RuntimeException("View Holder should not be null");
        }
        // 12 is the fallback if the field lookup fails. getField also searches superclasses, so a
        // subclass without its own VIEW_COLUMN gets BaseViewHolder's value of 12.
        int columnSpan=12;
        try {
            Field span=viewHolder.getField("VIEW_COLUMN");
            columnSpan=span.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnSpan;
    }


}
