package cn.lantano.app.utils;

public class ArrayUtil {
    /**
     * Index of the first element equal to value, or 0 when there is none, so the result can go
     * straight into Spinner.setSelection.
     */
    public static int getElementIndex(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return 0;
    }
}
