/*
 * A Runnable that, when run, reports the LoopView's selected index to its listener; the listener
 * must be set by then.
 */
package com.solvino.koudailicai.view.loan;

final class LoopViewNotifyTask implements Runnable
{
    final LoopView loopView;

    LoopViewNotifyTask(LoopView loopView)
    {
        this.loopView = loopView;
    }

    public final void run()
    {
        loopView.listener.onItemSelected(LoopView.getSelectedIndex(loopView));
    }
}
