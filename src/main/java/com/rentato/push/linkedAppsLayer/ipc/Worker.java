/*
 * Server side of the local-socket link. waitingCommander accepts commander connections, and
 * sendMessage rewrites this app's package name to every commander every 5 seconds, dropping
 * sockets whose write fails. Both loops run on separate threads and end once kill sets isClose.
 */
package com.rentato.push.linkedAppsLayer.ipc;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 工作者实体,接受指挥者的连接并定期向其发送当前包名
 */
public class Worker {
    public static final String LOG_TAG = "Worker";

    private final LocalServerSocket worker;
    // accessed from both the accept thread and the send thread
    private List<LocalSocket> commanderArr = new CopyOnWriteArrayList<>();
    private final byte[] currentPackage;
    private volatile boolean isClose = false;

    public Worker(LocalServerSocket worker, byte[] currentPackage) {
        this.worker = worker;
        this.currentPackage = currentPackage;
    }

    /**
     * Closing the server socket makes a blocked accept fail, so waitingCommander sees isClose and
     * exits.
     */
    public void kill() {
        isClose = true;
        try {
            worker.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void waitingCommander() {
        while (!isClose) {
            try {
                LocalSocket commander = worker.accept();
                // A new commander gets the package name at once instead of waiting for the next 5
                // second round; accept errors are logged and the loop retries.
                commander.getOutputStream().write(currentPackage);
                commanderArr.add(commander);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendMessage() {
        while (!isClose) {
            if (commanderArr.size() > 0) {
                List<LocalSocket> lostCommanderArr = new ArrayList<>();
                for (LocalSocket commander : commanderArr) {
                    try {
                        OutputStream os = commander.getOutputStream();
                        os.write(currentPackage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        lostCommanderArr.add(commander);
                    }
                }
                // Failed sockets are removed after the loop and then closed.
                if (lostCommanderArr.size() > 0) {
                    for (LocalSocket lostCommander : lostCommanderArr) {
                        commanderArr.remove(lostCommander);
                        try {
                            lostCommander.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            try {
                // The 5 second period stays under the 10 second read timeout each Commander sets,
                // so a live worker never looks dead.
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Closing every commander socket on exit makes each commander's read end, which sends that
        // commander off to try becoming the worker.
        for (LocalSocket commander : commanderArr) {
            try {
                commander.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
