package com.rentato.push.protocolLayer;

import com.rentato.push.protocolLayer.utils.db.PushDB;

/**
 * Base for heartbeat scheduling. InteractiveLogicHandler calls startHeartbeatProcessor,
 * heartbeatIntervalUpdate and delayedSendHeartbeatInterval in that order after each connect, and
 * calls delayedSendHeartbeatInterval again after each sent message.
 */
public abstract class IHeartbeatProcessor {

    /**
     * Heartbeat update for periodic delayed send heartbeat commands.
     * @param serverHeartbeatIntervalSec Interval heartbeat time.
     */
    public void heartbeatIntervalUpdate(int serverHeartbeatIntervalSec) {
    	// The interval is kept in PushDB so the next connection attempt can pass it to the tunnel.
    	// An override must keep this store.
    	PushDB.setHeartbeatInterval(serverHeartbeatIntervalSec);
    }
    
    /**
     * Get the heartbeat interval stored locally.
     * @return The heartbeat interval
     */
    public int getHeartbeatInterval() {
        return PushDB.getHeartbeatInterval();
    }

    /**
     * Send delay heartbeat
     */
    protected abstract void delayedSendHeartbeatInterval();

    /**
     * Cancel delay heartbeat.
     */
    protected abstract void cancelSendHeartbeat();

    /**
     * Open heartbeat handler service.
     */
    protected abstract void startHeartbeatProcessor();

    /**
     * Close heartbeat handler service.
     */
    protected abstract void stopHeartbeatProcessor();
}
