package cn.lantano.app.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.lantano.app.ui.adapter.URecyclerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Viewholder 基类
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    //每声明一个ViewHolder需要设一个view view_column
    public static int VIEW_TYPE = BaseViewHolder.class.hashCode();
    /**
     * Default span for holders that declare no VIEW_COLUMN; ViewHolderFactory.getViewSpan reads
     * this field by name, so a subclass's own static field takes its place.
     */
    public static int VIEW_COLUMN = 12;
    /**
     * Held weakly so a recycled holder does not keep its adapter alive.
     */
    private WeakReference<URecyclerAdapter> adapterWeakReference;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 初始化view viewHolder通过静态方法初始化viewholder对象来创建viewholder
     * viewholder子类需提供自己的 createView 方法
     *
     * @param parent context
     * @return v
     */
    public static View createView(Context parent) {
        return new LinearLayout(parent);
    }

    /**
     * 绑定列表数据 含list及position参数 该方法内获取list的实例数据
     *
     * @param listData 列表数据
     * @param position position
     */
    public void bindView(List listData,int position){
        // A position outside listData throws IndexOutOfBoundsException.
        bindView(listData.get(position));
    }

    /**
     * 子类需重写该方法
     * 单个数据绑定
     *
     * @param data data
     */
    public void bindView(Object data){

    }

    /**
     * adapter for touch listener
     *
     * @param adapter adapter
     */
    public void setAdapter(final URecyclerAdapter adapter) {
        this.adapterWeakReference = new WeakReference<>(adapter);
    }

    public URecyclerAdapter getAdapter(){
        // Null before setAdapter has been called or once the adapter has been collected.
        return adapterWeakReference == null ? null : adapterWeakReference.get();
    }

}
