/*
 * Turns the message codes posted by the timer tasks into LoopView calls on the looper of the
 * thread that built this handler. 1000 redraws the view, 2000 calls onFlingFinished and 3000 calls
 * onScrollFinished.
 */
package com.solvino.koudailicai.view.loan;

import android.os.Handler;
import android.os.Message;

final class LoopViewHandler extends Handler
{

    LoopViewHandler(LoopView loopView)
    {
        this.loopView = loopView;
    }

    public final void handleMessage(Message msg)
    {
        if (msg.what == 1000)
        {
            loopView.invalidate();
        }
        if (msg.what == 2000)
        {
            LoopView.onFlingFinished(loopView);
        }
        else if (msg.what == 3000)
        {
            loopView.onScrollFinished();
        }
        super.handleMessage(msg);
    }

    final LoopView loopView;
}
