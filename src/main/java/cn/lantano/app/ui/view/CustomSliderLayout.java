/*
 * Shows a slider of images with captions, one slide per item, and sends taps on a slide back to
 * this layout. setupImages builds the slides again from clickAbleSliderItemsList. It stores each
 * item in its slide's Bundle under "extra", and onSliderClick reads the item back to branch on its
 * ClickType. The cycleUsingHand flag decides whether touches reach the slider's own swipe
 * handling. Auto-cycling is started or stopped to match the item count, and it is stopped when the
 * view leaves the window.
 */
package cn.lantano.app.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.lantano.app.R;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import java.io.Serializable;
import java.util.List;

public class CustomSliderLayout extends SliderLayout implements BaseSliderView.OnSliderClickListener {

    /**
     * Serializable so the item can go into a slide's Bundle through putSerializable and come back
     * out in onSliderClick.
     */
    class ClickAbleSliderItem implements Serializable {
        private static final long serialVersionUID = -5780958558193457522L;
        String imgUrl;
        String title;
        ClickType type;
        Object userObject;

        ClickAbleSliderItem(String title, String imgUrl, ClickType type, Object userObject) {
            this.imgUrl = imgUrl;
            this.title = title;
            this.type = type;
            this.userObject = userObject;
        }

        @Override
        public boolean equals(Object o) {
            // Two items are equal when imgUrl, title and type match, and userObject is not
            // compared. TextUtils.equals counts two null strings as equal.
            return (o != null) && (o instanceof ClickAbleSliderItem)
                    && (TextUtils.equals(imgUrl, ((ClickAbleSliderItem) o).imgUrl))
                    && (TextUtils.equals(title, ((ClickAbleSliderItem) o).title))
                    && (type == ((ClickAbleSliderItem) o).type);
        }
    }

    enum ClickType {SHOP, URL, UNKNOWN}

    private boolean cycleUsingHand = true;

    private List<ClickAbleSliderItem> clickAbleSliderItemsList;
    private Context mContext;

    public CustomSliderLayout(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CustomSliderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    private void initSliderLayout() {
        // Custom slide effect
        setPresetTransformer(SliderLayout.Transformer.Stack);
        setPresetIndicator(PresetIndicators.Right_Bottom);
        setDuration(3000);
        setCustomAnimation(null);
    }

    private void setupImages() {
        // With a null list the method returns early, and the existing slides and cycle state are
        // left as they were.
        if (clickAbleSliderItemsList == null) return;
        // Cycling only makes sense with at least two slides. With one item, or an empty list,
        // cycling is stopped.
        if (clickAbleSliderItemsList.size() > 1) {
            startAutoCycle();
        } else {
            stopAutoCycle();
        }
        // Old slides are cleared first, so calling this again replaces the slides and does not
        // append duplicates.
        removeAllSliders();
        for (ClickAbleSliderItem clickAbleSliderItem : clickAbleSliderItemsList) {
            TextSliderView textSliderView = new TextSliderView(mContext);
            textSliderView
                    .description(clickAbleSliderItem.title)
                    .empty(R.drawable.solid_light_grey)
                    .image(clickAbleSliderItem.imgUrl)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);

            // The "extra" key must match the one onSliderClick reads, or clicks will find no item.
            textSliderView.getBundle()
                    .putSerializable("extra", clickAbleSliderItem);

            textSliderView.setOnSliderClickListener(this);

            addSlider(textSliderView);
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // The item comes back from the tapped slide's Bundle. If nothing is stored under "extra",
        // the cast gives null and the tap is ignored.
        ClickAbleSliderItem extra = (ClickAbleSliderItem) slider.getBundle().getSerializable("extra");
        if (extra != null) {
            switch (extra.type) {
                case SHOP:
                    break;
                case URL:

                    break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When cycleUsingHand is false this always returns true. The layout then takes every touch
        // itself, so child views never get them. When the flag is true, the library's own
        // intercept decides.
        return cycleUsingHand ? super.onInterceptTouchEvent(ev) : true;
    }

    public void setCycleUsingHand(boolean cycleUsingHand) {
        this.cycleUsingHand = cycleUsingHand;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super's detach keeps auto-cycling from running on while the view is off
        // screen.
        stopAutoCycle();
        super.onDetachedFromWindow();
    }
}
