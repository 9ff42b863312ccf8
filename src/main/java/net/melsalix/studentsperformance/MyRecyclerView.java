/*
 * A RecyclerView whose scrolling can be switched off at runtime. While scrollingEnabled is false,
 * both touch hooks return false without calling the superclass, so the list neither intercepts nor
 * consumes touches. The flag starts true and is changed through setEnableScrolling or the public
 * field.
 */
package net.melsalix.studentsperformance;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public boolean scrollingEnabled = true;

    public MyRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Logs the flag at error level on every intercept check during a gesture.
        Log.e("enabled",String.valueOf(isScrollingEnabled()));
        if (isScrollingEnabled()) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting lets item views still receive the touch.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScrollingEnabled()) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setEnableScrolling(boolean enable) { scrollingEnabled = enable; }
}
