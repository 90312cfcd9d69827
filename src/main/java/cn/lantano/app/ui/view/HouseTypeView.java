package cn.lantano.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Vertical wheel picker of one count of the house type (rooms, halls or bathrooms); the centred
 * item is the selection.
 */
public class HouseTypeView extends NumberPicker {
    private List<String> data;

    public HouseTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The wheel is picked by scrolling only; no keyboard input.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
    }

    public void setData(List<String> data) {
        this.data = data;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[data.size()]));
        setWrapSelectorWheel(false);
    }

    public String getSelectedItem() {
        return data.get(getValue());
    }

    public void setSelected(int index) {
        setValue(index);
    }

    public void setCurrentSelected(int index) {
        setValue(index);
    }
}
