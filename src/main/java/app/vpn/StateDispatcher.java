/*
 * Runnable that VpnStatusManager.setState posts to the main thread; it hands the captured state to
 * each listener in list order, walking the live stateListeners list.
 */
package app.vpn;

import app.vpn.status.VpnController;

public final class StateDispatcher implements Runnable {
        public final VpnStatusManager owner;
        public final VpnController.ConnectionState state;

        @Override
        public final void run() {
            for (VpnController.StateListener listener : owner.stateListeners) {
                listener.onStateChanged(state);
            }
        }

        public StateDispatcher(VpnStatusManager owner, VpnController.ConnectionState state) {
            this.owner = owner;
            this.state = state;
        }
    }
