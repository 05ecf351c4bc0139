package app.listeners;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onAction when the view is held down for three seconds and then let go. Shorter touches do
 * nothing.
 */
public abstract class ActionTouchListener implements View.OnTouchListener {

    private static final long HOLD_TIME = 3000;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getEventTime() - event.getDownTime() >= HOLD_TIME) {
            onAction();
        }
        return true;
    }

    protected abstract void onAction();
}
