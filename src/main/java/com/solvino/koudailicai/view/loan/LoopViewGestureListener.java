/*
 * Passes touch gestures to a LoopView: a touch-down stops any running fling, and a fling starts a
 * new one with the vertical speed.
 */
package com.solvino.koudailicai.view.loan;

import android.view.MotionEvent;

final class LoopViewGestureListener extends android.view.GestureDetector.SimpleOnGestureListener
{

    LoopViewGestureListener(LoopView loopView)
    {
        super();
        this.loopView = loopView;
    }

    public final boolean onDown(MotionEvent e)
    {
        if (loopView.flingTimer != null)
        {
            loopView.flingTimer.cancel();
        }
        // Returning true from onDown is what lets GestureDetector go on to report the fling.
        return true;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        final float velocityY)
    {
        loopView.startFling(velocityY);
        return true;
    }

    final LoopView loopView;
}
