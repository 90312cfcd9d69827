/*
 * Builds a search bar by inflating view_menu_search into this FrameLayout, and exposes setters for
 * the query text and for click listeners on the text and the clear button. It has no click
 * behaviour of its own; callers supply it.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantano.app.R;

/**
 * 搜索栏
 */
public class MenuSearchView extends FrameLayout {
    private TextView contextText;
    private ImageView clearButton;

    public MenuSearchView(Context context) {
        super(context);
        // Both constructors inflate the same layout and need the query_txt and clear_btn ids to be
        // present. If they are missing, findViewById returns null and the setters below fail.
        LayoutInflater.from(context).inflate(R.layout.view_menu_search, this);
        contextText = (TextView) findViewById(R.id.query_txt);
        clearButton = (ImageView) findViewById(R.id.clear_btn);
    }

    public MenuSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_menu_search, this);
        contextText = (TextView) findViewById(R.id.query_txt);
        clearButton = (ImageView) findViewById(R.id.clear_btn);
    }

    public void setContextText(String context) {
        contextText.setText(context);
    }

    public void setContextTextClickListener(OnClickListener l) {
        contextText.setOnClickListener(l);
    }

    public void setClearButtonClickListener(OnClickListener l) {
        clearButton.setOnClickListener(l);
    }

}
