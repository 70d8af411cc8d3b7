/*
 * Chooses the role of this process among all apps that bundle the service, then runs that role.
 * Each process first tries to bind the local server socket named Coordinator. The one that
 * succeeds becomes the worker, starts InteractiveLogicHandler and handles service intents itself.
 * The others connect as commanders and forward their intents to the worker app's QBPushService.
 * When a commander loses its worker it tries to become the worker, and a failed connection falls
 * back to another worker attempt after one second.
 */
package com.rentato.push.linkedAppsLayer.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.rentato.android.logger.Fields;
import com.rentato.push.BuildConfig;
import com.rentato.push.linkedAppsLayer.Constant;
import com.rentato.push.linkedAppsLayer.protocolImp.AppsLinkedHandler;
import com.rentato.push.linkedAppsLayer.protocolImp.DBCore;
import com.rentato.push.linkedAppsLayer.protocolImp.HeartbeatProcessor;
import com.rentato.push.linkedAppsLayer.utils.DeviceData;
import com.rentato.push.protocolLayer.IAppsLinkedHandler;
import com.rentato.push.protocolLayer.InteractiveLogicHandler;
import com.rentato.push.protocolLayer.net.SendCommand;
import com.rentato.push.protocolLayer.net.Tunnel;
import com.rentato.push.protocolLayer.utils.StringUtils;
import com.rentato.push.protocolLayer.utils.db.PushDB;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;
import com.rentato.push.protocolLayer.utils.log.Log;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多应用协调者,负责应用服务之间的联合推送逻辑
 */
public class Coordinator
{
    public static final String LOG_TAG = "Coordinator";

    private final Context context;
    /**
     * Created on the thread that builds the Coordinator, which for QBPushService.onCreate is the
     * main thread; callbacks posted here run there.
     */
    private final Handler mainThreadHandler = new Handler();
    private Worker worker;
    private Commander commander;

    /**
     * true:当前进程是工作者
     * false:当前进程是指挥者
     */
    private boolean isWorker = false;
    private final ExecutorService executorService;
    private final IAppsLinkedHandler appsLinkedHandler;
    private InteractiveLogicHandler interactiveLogicHandler;

    public Coordinator(Context context)
    {
        this.context = context;

        // The worker role keeps two pool threads busy for its whole life and the commander role
        // keeps one, beside the short start task.
        executorService = Executors.newScheduledThreadPool(5);

        appsLinkedHandler = new AppsLinkedHandler(context, mainThreadHandler);
        HeartbeatProcessor heartbeatProcessor = new HeartbeatProcessor(context, mainThreadHandler);
        Tunnel tunnel = new Tunnel(BuildConfig.PushIp, BuildConfig.PushPort,
                SendCommand.buildDeviceRegisterInfo(DeviceData.getScreenWidth(context), DeviceData.getScreenHeight(context),
                        DeviceData.getImei(context), DeviceData.getLocalMacAddress(context), Build.MODEL, Build.VERSION.RELEASE, BuildConfig.VERSION_NAME));
        interactiveLogicHandler = new InteractiveLogicHandler(tunnel, heartbeatProcessor, appsLinkedHandler, new DBCore(context));
        // Set after construction because the heartbeat processor and the interactive handler each
        // need the other.
        heartbeatProcessor.setInteractiveLogicHandler(interactiveLogicHandler);
    }

    public void start()
    {
        // Runs on a pool thread because binding, connecting and the retry sleep all block.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                createWorker();
            }
        });
    }

    public void stop()
    {
        // Only the worker role has a running InteractiveLogicHandler to stop; shutdownNow then
        // interrupts the pool threads.
        if (worker!= null) {
            interactiveLogicHandler.stopService();
            worker.kill();
        }

        if (commander != null) {
            commander.kill();
        }

        executorService.shutdownNow();
    }

    public void processingIntent(Intent receiveIntent)
    {
        if (receiveIntent == null || StringUtils.isEmpty(receiveIntent.getAction())){
            return;
        }

        final String action = receiveIntent.getAction();
        Log.withFields(new Fields(){{
            put("Action", action);
            put("IsWorker", isWorker);
        }}).d(LOG_TAG, "Processing intent.");

        // isWorker is set on a pool thread by createWorker or createCommander. Until one of them
        // finishes it is false and commander is still null, so incoming intents are dropped.
        if (isWorker) {
            switch (action) {
                case Constant.Action_AppInit:
                {
                    final String appId = receiveIntent.getStringExtra(Constant.Key_AppId);
                    final String clientId = receiveIntent.getStringExtra(Constant.Key_ClientId);
                    Log.withFields(new Fields() {{
                        put("AppId", appId);
                        put("ClientId", clientId);
                    }}).d(LOG_TAG, "Init");
                    // Binding needs an app id; the client id may be null, as after an app id
                    // change in PushSdk.
                    if (!TextUtils.isEmpty(appId)) {
                        interactiveLogicHandler.sendMessageToServer(
                                SendCommand.bindApps(appId, clientId));
                    }
                    break;
                }
                case Constant.Action_AppRemove:
                {
                    final String appId = receiveIntent.getStringExtra(Constant.Key_AppId);
                    final String clientId = receiveIntent.getStringExtra(Constant.Key_ClientId);
                    Log.withFields(new Fields() {{
                        put("AppId", appId);
                        put("ClientId", clientId);
                    }}).d(LOG_TAG, "Remove");
                    // Unbinding needs both ids.
                    if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(clientId)) {
                        interactiveLogicHandler.sendMessageToServer(
                                SendCommand.unbindApps(appId, clientId));
                    }
                    break;
                }
                case Constant.Action_MessageProcessed:
                {
                    String messageId = receiveIntent.getStringExtra(Constant.Key_MessageId);
                    MessageData messageData = PushDB.readMessage(messageId);
                    // Unknown message ids are ignored; a known one is marked read and acknowledged
                    // to the server under the client id stored with it.
                    if (messageData != null) {
                        PushDB.markReadMessageOfApp(messageId);
                        interactiveLogicHandler.sendMessageToServer(
                                SendCommand.sendMessageAck(
                                        messageData.clientId, messageData.messageId, true));
                    }
                    break;
                }
                case Constant.Action_NetworkChange:
                {
                    interactiveLogicHandler.triggerRestart("Network change.");
                    break;
                }
                // Boot needs no work because delivering the intent has already started the
                // service.
                case Constant.Action_BootCompleted:
                    break;
            }
        }
        else if (commander != null &&
                !Constant.Action_BootCompleted.equals(action) &&
                !Constant.Action_NetworkChange.equals(action))
        {
            // A commander forwards every other action but drops boot and network events instead of
            // forwarding them.
            String workerPackageName = commander.getWorkerPackageName();
            Log.withField("workerPackageName", workerPackageName).d(LOG_TAG, "Send command to worker.");
            // Until the commander has read the worker's package name, the intent is dropped. The
            // Command_PushConnection broadcast sent on first contact then makes PushSdk bind
            // again.
            if (!TextUtils.isEmpty(workerPackageName)){
                Intent sendWorkerIntent = new Intent(receiveIntent.getAction());
                sendWorkerIntent.putExtras(receiveIntent.getExtras());
                // The intent is addressed by class name inside the worker's package, so every app
                // taking part must ship the service under this same name.
                sendWorkerIntent.setComponent(new ComponentName(workerPackageName, "com.rentato.push.linkedAppsLayer.QBPushService"));
                context.startService(sendWorkerIntent);
            }
        }
    }

    private void createWorker()
    {
        Log.v(LOG_TAG, "Try create worker.");
        try{
            // The bind fails with IOException while another process already holds the name, which
            // routes this process to the commander role.
            LocalServerSocket workerServerSocket = new LocalServerSocket("Coordinator");
            worker = new Worker(workerServerSocket, context.getPackageName().getBytes());
            isWorker = true;
            Log.v(LOG_TAG, "Create worker is succeed.");

            interactiveLogicHandler.initService();

            // Accepting and periodic sending run as two separate long-running pool tasks.
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    worker.waitingCommander();
                }
            });
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    worker.sendMessage();
                }
            });
        }catch (IOException e){
            Log.v(LOG_TAG, "Create worker is fail, try to create commander");
            createCommander();
        }
    }

    private void createCommander()
    {
        LocalSocket commanderSocket = new LocalSocket();
        try{
            // Connecting can fail if the worker went away between the two attempts; the catch
            // below then waits one second and tries the worker role again.
            commanderSocket.connect(new LocalSocketAddress("Coordinator"));
            commander = new Commander(commanderSocket);
            isWorker = false;
            Log.v(LOG_TAG, "Create commander is succeed.");
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // receiverMessage blocks on this thread until the link fails, then the
                        // same thread tries to become the worker.
                        commander.receiverMessage(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main thread. The broadcast goes to this app's
                                // package with Command_PushConnection, which QBPushReceiver
                                // answers by sending the bind again.
                                mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(Constant.Action_ReceiverSystemCommand);
                                        intent.setPackage(context.getPackageName());
                                        intent.putExtra(Constant.Key_Command, Constant.Command_PushConnection);
                                        context.sendBroadcast(intent);
                                    }
                                });

                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        createWorker();
                    }
                }
            });
        }catch (IOException ee){
            Log.w(LOG_TAG, "Create commander fail, try create worker again.");
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            createWorker();
        }
    }
}
