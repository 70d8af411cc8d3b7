package com.rentato.push.protocolLayer;

import com.rentato.android.logger.Fields;
import com.rentato.push.protocolLayer.exception.PushParseBeanException;
import com.rentato.push.protocolLayer.net.SendCommand;
import com.rentato.push.protocolLayer.net.Tunnel;
import com.rentato.push.protocolLayer.net.bean.MessageBean;
import com.rentato.push.protocolLayer.net.bean.MessageRouting;
import com.rentato.push.protocolLayer.serverResultHandler.IServerResultProcessor;
import com.rentato.push.protocolLayer.serverResultHandler.imp.BindProcessor;
import com.rentato.push.protocolLayer.serverResultHandler.imp.HeartbeatProcessor;
import com.rentato.push.protocolLayer.serverResultHandler.imp.MessageAckProcessor;
import com.rentato.push.protocolLayer.serverResultHandler.imp.MessageProcessor;
import com.rentato.push.protocolLayer.serverResultHandler.imp.UnbindProcessor;
import com.rentato.push.protocolLayer.utils.StringUtils;
import com.rentato.push.protocolLayer.utils.db.PushDB;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;
import com.rentato.push.protocolLayer.utils.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the push connection. It runs one reader thread, reconnects on failure, and matches server
 * replies to sent messages by label. State goes NoConnection to Running, Running to Exception on
 * error, and back to Running on reconnect. Once Close is set, only initService leaves it.
 */
public class InteractiveLogicHandler {
    
    public static final String LOG_TAG = "InteractiveLogicHandler";

    /** Interactive logic state: no network */
    public static final int InteractiveState_NoConnection = 1;
    /** Interactive logic state: can do the interactive */
    public static final int InteractiveState_Running = 2;
    /** Interactive logic state: exception occurs network */
    public static final int InteractiveState_Exception = 3;
    /** Interactive logic state: shut down */
    public static final int InteractiveState_Close = 4;

    /** Response server results acceptors */
    private final List<IServerResultProcessor> serverResultHandlers;

    /** Associating message markers and message sent (the pool's send tasks and the reader share it) */
    private final Map<Integer, MessageBean> sendMessages;

    /** Current interactive state */
    private int currentInteractiveState;

    /** The reader started by the latest initService; an earlier one ends when it sees itself replaced. */
    private volatile ReadServerMessageListener reader;

    /** Tunnel. */
    private final Tunnel tunnel;
    
    /** Heartbeat processor */
    private final IHeartbeatProcessor heartbeatProcessor;

    /** The application link layer */
    private final IAppsLinkedHandler appsLinkedHandler;

    /** Create a push service before trigger restart cause. */
    private String triggerRestartCause;
    
    /**  Thread pool. */
    private ExecutorService executorService;

    /**
     * Constructor
     * @param tunnel
     *            Tunnel
     * @param heartbeatProcessor
     *            Heartbeat processor services
     * @param appsLinkedHandler
     *            Application processing link layer
     * @param storageLayer
     *            Storage layer
     */
    public InteractiveLogicHandler(Tunnel tunnel,
                                   IHeartbeatProcessor heartbeatProcessor,
                                   IAppsLinkedHandler appsLinkedHandler,
                                   IDBCore storageLayer) {
        // The reader task started by initService holds one of the ten pool threads until the state
        // becomes Close or a later initService replaces it. The other threads run the connect,
        // restart and send tasks.
        this.serverResultHandlers = new ArrayList<IServerResultProcessor>();
        // Pending requests are keyed by MessageBean.label. A later send with the same label
        // replaces the earlier entry. An entry is removed once its reply is handled or its write
        // fails.
        this.sendMessages = new ConcurrentHashMap<Integer, MessageBean>();
        this.currentInteractiveState = InteractiveState_NoConnection;
        this.triggerRestartCause = null;

        this.tunnel = tunnel;
        this.heartbeatProcessor = heartbeatProcessor;
        this.appsLinkedHandler = appsLinkedHandler;

        // Initialize to store the database.
        PushDB.initDB(storageLayer);
        // Starting thread.
        this.executorService = Executors.newFixedThreadPool(10);

        // Add message processing.
        addServerResultHandler(new HeartbeatProcessor(heartbeatProcessor));
        // Order matters: receiveMessageFromServer offers each reply to these handlers in insertion
        // order and stops at the first whose handleCommand returns false.
        addServerResultHandler(new MessageAckProcessor(this.appsLinkedHandler));
        addServerResultHandler(new BindProcessor(this.appsLinkedHandler));
        addServerResultHandler(new UnbindProcessor(this.appsLinkedHandler));
        addServerResultHandler(new MessageProcessor(this, this.appsLinkedHandler));
    }

    /**
     * Enable push service.
     */
    public void initService() {
        // Init.
        this.currentInteractiveState = InteractiveState_NoConnection;
        Log.i(LOG_TAG, "Init push server.");
        // Start thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The connect, stop and restart tasks all lock the same object, so they run one at
                // a time and never overlap on the tunnel.
                synchronized (LOG_TAG) {
                    // The reader starts before the connection exists. It sleeps while the state is
                    // not Running.
                    executorService.execute(reader = new ReadServerMessageListener());
                    try {
                        // Establish a connection.
                        int initHeartbeatInterval = tunnel.connection(MessageRouting.HeartbeatInit.HeartbeatException.none, "Init push service.",
                                heartbeatProcessor.getHeartbeatInterval());
                        // Open heartbeat processor.
                        heartbeatProcessor.startHeartbeatProcessor();
                        // Heartbeat interval is set.
                        heartbeatProcessor.heartbeatIntervalUpdate(initHeartbeatInterval);
                        // Start heartbeat.
                        heartbeatProcessor.delayedSendHeartbeatInterval();
                        // Identify the connection, unless stopService has set Close meanwhile.
                        synchronized (InteractiveLogicHandler.this) {
                            if (currentInteractiveState == InteractiveState_Close) {
                                throw new IOException("Push service is stopped.");
                            }
                            currentInteractiveState = InteractiveState_Running;
                        }
                        // Read messages whose result has not been sent to the server.
                        List<MessageData> sendResultMessages = PushDB.readAllNotSendResultMessage();
                        // The state is already Running here, which sendMessageToServer requires.
                        // Acks for stored messages whose result was not yet sent are resent on
                        // every connect.
                        if (sendResultMessages != null && sendResultMessages.size() > 0) {
                            // Response back ack to the server.
                            for (MessageData sendResult : sendResultMessages) {
                                sendMessageToServer(SendCommand.sendMessageAck(sendResult.clientId, sendResult.messageId, true));
                            }
                        }
                        // Service on the state to the application.
                        appsLinkedHandler.notifyPushServiceConnection();
                        Log.i(LOG_TAG, "Init push service success.");
                    } catch (Exception e) {
                        // Any failure in the connect sequence goes to restartTunnel, which does
                        // nothing once stopService has set Close.
                        restartTunnel("Init push service fail.", e);
                    }
                }
            }
        });
    }

    /**
     * Disable push service.
     */
    public void stopService() {
        // Set the current state.
        synchronized (this) {
            currentInteractiveState = InteractiveState_Close;
        }
        // Close is set before the task is queued, so the reader loop and restartTunnel stop at
        // once, even while this task waits for the lock.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOG_TAG) {
                    Log.i(LOG_TAG, "Stop push service.");
                    // Clear data.
                    triggerRestartCause = null;
                    // Stop heartbeat.
                    heartbeatProcessor.stopHeartbeatProcessor();
                    // Clear front message cache.
                    sendMessages.clear();
                    tunnel.close();
                    // Call function.
                    appsLinkedHandler.notifyPushServiceStop("Stop push service.");
                }
            }
        });
    }

    /** Restart push service. */
    private void restartTunnel(final String returnContent, final Exception throwEx) {
        synchronized (this) {
            // Current is closed, not to start the tunnel.
            if (currentInteractiveState == InteractiveState_Close) {
                Log.w(LOG_TAG, "Current is close, can't reopen.");
                return;
            }
            // Set the current state.
            currentInteractiveState = InteractiveState_Exception;
        }
        // A cause stored by triggerRestart takes precedence over this call's own text. The
        // Exception state set above makes the reader sleep and sendMessageToServer drop messages
        // until the reconnect succeeds.
        final String restartCause = StringUtils.isEmpty(triggerRestartCause) ? returnContent : triggerRestartCause;
        Log.withFields(new Fields() {
            {
                put("Cause", restartCause);
                put("Exception", throwEx);
            }
        }).w(LOG_TAG, "Restarting tunnel...");
        // Start thread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOG_TAG) {
                    // Close the current heartbeat task.
                    heartbeatProcessor.cancelSendHeartbeat();
                    // Close the tunnel.
                    tunnel.close();
                    // Call service exception function.
                    appsLinkedHandler.notifyPushServiceStop("Push service exception.");

                    try {
                        // Re establish a connection.
                        int initHeartbeatInterval = tunnel.connection(MessageRouting.HeartbeatInit.HeartbeatException.exception, restartCause,
                                heartbeatProcessor.getHeartbeatInterval());
                        // Remove cause.
                        triggerRestartCause = null;
                        // Running is set before the heartbeat starts and the acks are resent,
                        // because sendMessageToServer drops anything sent while not Running; not
                        // once stopService has set Close meanwhile.
                        synchronized (InteractiveLogicHandler.this) {
                            if (currentInteractiveState == InteractiveState_Close) {
                                throw new IOException("Push service is stopped.");
                            }
                            currentInteractiveState = InteractiveState_Running;
                        }
                        heartbeatProcessor.startHeartbeatProcessor();
                        heartbeatProcessor.heartbeatIntervalUpdate(initHeartbeatInterval);
                        // Start heartbeat.
                        heartbeatProcessor.delayedSendHeartbeatInterval();
                        // Read messages whose result has not been sent to the server.
                        List<MessageData> sendResultMessages = PushDB.readAllNotSendResultMessage();
                        if (sendResultMessages != null && sendResultMessages.size() > 0) {
                            // Response back ack to the server.
                            for (MessageData sendResult : sendResultMessages) {
                                sendMessageToServer(SendCommand.sendMessageAck(sendResult.clientId, sendResult.messageId, true));
                            }
                        }
                        appsLinkedHandler.notifyPushServiceConnection();
                        Log.i(LOG_TAG, "Restart push service success.");
                    } catch (Exception e) {
                        // Remove cause.
                        triggerRestartCause = null;
                        // The cause is cleared first so the retry logs its own text. Each failure
                        // schedules another attempt at once, repeating until a connect succeeds or
                        // the state is Close.
                        restartTunnel("Restart service fail.", e);
                    }
                }
            }
        });
    }

    /**
     * Trigger retry push service.
     * Use this interface if you call restart interface, next reason will replace this reason.
     * @param cause Trigger restart cause description from here.
     */
    public void triggerRestart(String cause) {
        // The cause is stored before the tunnel is closed, so the restart that follows reports it.
        // A second call before that restart replaces it.
        this.triggerRestartCause = cause;
        // Wake read thread.
        tunnel.close();
    }

    /**
     * Get the current interactive state.
     * @return The current interactive state.
     */
    public synchronized int getCurrentInteractiveState() {
        return this.currentInteractiveState;
    }

    /**
     * Add server response processor.
     * @param serverResultHandler The server response processor.
     */
    public void addServerResultHandler(IServerResultProcessor serverResultHandler) {
        this.serverResultHandlers.add(serverResultHandler);
    }

    /**
     * Remove server response processor.
     * @param serverResultHandler The server response processor.
     */
    public void removeServerResultHandler(IServerResultProcessor serverResultHandler) {
        this.serverResultHandlers.remove(serverResultHandler);
    }

    /**
     * Send a message to the basement.
     * @param sendMessage Message content.
     */
    public void sendMessageToServer(final MessageBean sendMessage) {
        // Runs on the pool, so the call returns at once and never reports failure to the caller.
        // When the state is not Running or the tunnel is not connected, the message is dropped
        // with only a warning.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Connection is closed and can't send.
                if (getCurrentInteractiveState() != InteractiveState_Running || !tunnel.isConnection()) {
                    Log.w(LOG_TAG, "Tunnel is closed, can't send message.");
                    return;
                }

                // In order to achieve asynchronous response, you have to save the message.
                int saveKey = sendMessage.label;
                // Saved before writing, so a reply that arrives before writeBuffer returns can
                // already be matched by label.
                sendMessages.put(saveKey, sendMessage);
                try {
                    // Send the message to the server.
                    tunnel.writeBuffer(sendMessage);
                    // Start heartbeat.
                    heartbeatProcessor.delayedSendHeartbeatInterval();
                } catch (Exception e) {
                    // A failed write removes the pending entry and forces a reconnect through
                    // triggerRestart.
                    sendMessages.remove(saveKey);
                    triggerRestart("Write message fail");
                }
            }
        });
    }

    /**
     * Receive the message to the basement.
     * @param receiveMessage The result of sending messages
     */
    private void receiveMessageFromServer(final MessageBean receiveMessage) {
        Log.v(LOG_TAG, "Start handle server return message...");

        int receiveMessageLabel = receiveMessage.label;
        // No match means the server sent this unprompted or the request was already removed.
        // Handlers then see a null send message and a null send type.
        final MessageBean sendMessage = this.sendMessages.get(receiveMessageLabel);
        // Match the corresponding send content.
        MessageRouting.MessageCMD sendType = (sendMessage == null ? null : sendMessage.type);
        MessageRouting.MessageCMD receiveType = receiveMessage.type;
        boolean isHandleCommand = false;
        for (IServerResultProcessor serverResultHandler : this.serverResultHandlers) {
            if (serverResultHandler.isHandle(sendType, receiveType)) {
                final String handleClass = serverResultHandler.getClass().getSimpleName();
                Log.withField("handle", handleClass).d(LOG_TAG, "Handle receive message.");
                if (!isHandleCommand) {
                    isHandleCommand = true;
                }
                // A handler returning false ends the search. Returning true lets later handlers
                // see the same reply.
                if (!serverResultHandler.handleCommand(sendMessage, receiveMessage)) {
                    break;
                }
            }
        }
        if (sendMessage != null) {
            // The pending entry is removed even when no handler took the reply, so each label is
            // matched at most once.
            this.sendMessages.remove(sendMessage.label);
        }
        Log.withFields(new Fields() {
            {
                if (sendMessage != null) {
                    put("req-label", sendMessage.label);
                    put("req-type", String.valueOf(sendMessage.type));
                    put("req-length", sendMessage.msgLength);
                }
                put("rep-label", receiveMessage.label);
                put("rep-type", receiveMessage.type.name() + "[" + receiveMessage.type.getNumber() + "]");
                put("rep-length", receiveMessage.msgLength);
            }
        }).v(LOG_TAG, "The message is " + (isHandleCommand ? "already deal" : "untreated") + ".");
    }

    /**
     * Reads server messages while connected, and sleeps with growing delay while the connection is closed.
     */
    private class ReadServerMessageListener implements Runnable {

        /** Leisure hours interval */
        private static final long LeisureSleep_Interval = 5 * 1000;
        /** Leisure hours maximum interval */
        private static final long LeisureSleep_MaxInterval = 15 * 1000;
        
        /**
         * The idle wait starts at 5 s and grows while the connection stays down. A successful read
         * resets it to 5 s.
         */
        private long leisureSleepDuration = LeisureSleep_Interval;

        @Override
        public void run() {
            for (;;) {
                // Shutdown thread when need to be closed, or when a later initService started another.
                if (getCurrentInteractiveState() == InteractiveState_Close || reader != this) {
                    // These are the only normal exits. Otherwise this thread loops for the
                    // handler's lifetime.
                    return;
                }
                // Requires read is sleep when the connection is closed.
                if (getCurrentInteractiveState() != InteractiveState_Running) {
                    Log.v(LOG_TAG, "Connection is close, sleep " + leisureSleepDuration + "ms...");
                    try {
                        Thread.sleep(leisureSleepDuration);
                        // Sleep grows linearly with each check, prevent frequent retries.
                        if (leisureSleepDuration < LeisureSleep_MaxInterval) {
                            leisureSleepDuration += LeisureSleep_Interval;
                        } else {
                            leisureSleepDuration = LeisureSleep_MaxInterval;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt is only logged. The loop goes on and the thread does not
                        // end.
                        Log.withField("Exception", e).w(LOG_TAG, "Sleep read message thread exception.");
                    }
                    continue;
                }
                try {
                    // Received new messages.
                    MessageBean readServerMessage = tunnel.readBuffer();
                    receiveMessageFromServer(readServerMessage);
                    // Clearing the cause after a good read keeps a stale cause from labelling a
                    // later, unrelated restart.
                    leisureSleepDuration = LeisureSleep_Interval;
                    // Remove cause.
                    triggerRestartCause = null;
                } catch (IOException e) {
                    // Read and parse errors both lead to a reconnect. Other runtime exceptions are
                    // not caught here and end the reader thread.
                    restartTunnel("IO exception.", e);
                } catch (PushParseBeanException e) {
                    restartTunnel("Parse server result bean error.", e);
                }
            }
        }
    }
}
