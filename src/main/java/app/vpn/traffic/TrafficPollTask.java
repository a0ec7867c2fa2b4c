package app.vpn.traffic;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Iterator;

/**
 * One poll reads device-wide totals, notifies listeners, then reschedules itself on the monitor's
 * handler.
 */
public final class TrafficPollTask implements Runnable {
    public final TrafficMonitor owner;

    @Override
    public final void run() {
        TrafficMonitor $this$poll = owner;
        long newRxTotal, newTxTotal, rxDiffPrev, txDiffPrev, rxDiffLast, txDiffLast;
        try {
            newRxTotal = TrafficStats.getTotalRxBytes();
            newTxTotal = TrafficStats.getTotalTxBytes();

            // "Prev" differences are measured from the prev totals, "Last" differences from the
            // previous poll. For example, prev 1000, last 5000 and new 6000 give 5000 and 1000.
            rxDiffPrev = newRxTotal - $this$poll.prevRxTotal;
            txDiffPrev = newTxTotal - $this$poll.prevTxTotal;
            rxDiffLast = newRxTotal - $this$poll.lastRxTotal;
            txDiffLast = newTxTotal - $this$poll.lastTxTotal;
            $this$poll.lastRxTotal = newRxTotal;
            $this$poll.lastTxTotal = newTxTotal;
            Iterator<TrafficMonitor.TrafficListener> it = $this$poll.listeners.iterator();

            while(it.hasNext()) {
                TrafficMonitor.TrafficListener listener = it.next();

                // A failing listener is logged and the remaining listeners still run.
                try {
                    listener.onTrafficUpdate(rxDiffPrev, txDiffPrev, rxDiffLast, txDiffLast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SystemClock.sleep(2000);
            // Clears the queue, so only the repost below is pending.
            $this$poll.handler.removeCallbacksAndMessages(null);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // Schedule the next poll unless the monitor was stopped.
            if (!$this$poll.stopped) {
                $this$poll.handler.post($this$poll.pollTask);
            }
        }
    }

    public TrafficPollTask(TrafficMonitor owner) {
        this.owner = owner;
    }
}
