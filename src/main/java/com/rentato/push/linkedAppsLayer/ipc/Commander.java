/*
 * Client side of the local-socket link. receiverMessage loops reading the worker's package name,
 * which Coordinator uses to forward intents, and runs the first-contact callback once. The loop
 * ends with an IOException or after kill.
 */
package com.rentato.push.linkedAppsLayer.ipc;

import android.net.LocalSocket;

import com.rentato.push.protocolLayer.utils.StringUtils;
import com.rentato.push.protocolLayer.utils.log.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 指挥者实体,一个应用进程未创建Worker时会创建Commander
 */
public class Commander {
    public static final String LOG_TAG = "Commander";
    private final LocalSocket commander;
    private String workerPackageName = null;
    private volatile boolean isClose = false;

    public Commander(LocalSocket commander) {
        this.commander = commander;
    }

    public void kill() {
        isClose = true;
    }

    public void receiverMessage(Runnable firstCallback) throws IOException {
        while (!isClose) {
            // With a 10 second read timeout, a worker that stops its 5 second writes makes read
            // fail with an IOException, which Coordinator treats as a cue to become the worker.
            commander.setSoTimeout(10000);
            InputStream is = commander.getInputStream();
            byte[] packageName = new byte[2046];
            int readLength = is.read(packageName);
            if (readLength == -1) {
                throw new IOException();
            }

            String strPackageName = new String(packageName, 0, readLength);
            // The callback runs only before the first name is stored.
            if(StringUtils.isEmpty(workerPackageName)){
                firstCallback.run();
            }
            workerPackageName = strPackageName;
            Log.d(Log.LOG_TAG, "Command read worker package is " + workerPackageName);
        }
    }

    public String getWorkerPackageName() {
        return workerPackageName;
    }
}
