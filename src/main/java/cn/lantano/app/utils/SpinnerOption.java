package cn.lantano.app.utils;

/**
 * A spinner entry: the code sent to the server and the label shown (toString gives the label, as
 * ArrayAdapter displays toString).
 */
public class SpinnerOption {
    private int value;
    private String text;

    public SpinnerOption(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
