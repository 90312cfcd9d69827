// Stands in for the hidden framework interface com.android.internal.util.Predicate, which
// Fresco 0.8.1 refers to and the Android SDK 35 framework (android-all 15) no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
