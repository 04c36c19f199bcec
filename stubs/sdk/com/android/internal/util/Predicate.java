// Stand-in for the Android framework's hidden com.android.internal.util.Predicate, which Fresco 0.12.0
// (served) uses and which the android-all jar Robolectric runs on no longer holds.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
