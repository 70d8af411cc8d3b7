/*
 * Persists push-service state in a SnappyDB key-value store: the heartbeat interval, the device
 * registration record and every received message under a key made of a shared prefix plus its id.
 * All public methods hold one ReentrantLock, open the store on demand through getDBInstance, and
 * on a SnappydbException call exceptionHandle, which closes and drops the store so the next call
 * reopens it; the method then returns its default. Messages move from untreated to app-processed
 * (markReadMessageOfApp) to server-processed (markMessageAck). Server-processed entries are
 * deleted each time the store is opened.
 */
package com.rentato.push.linkedAppsLayer.protocolImp;

import android.content.Context;

import com.rentato.push.linkedAppsLayer.Constant;
import com.rentato.push.protocolLayer.IDBCore;
import com.rentato.push.protocolLayer.utils.db.bean.DeviceRegisterBean;
import com.rentato.push.protocolLayer.utils.db.bean.MessageData;
import com.snappydb.DB;
import com.snappydb.SnappyDB;
import com.snappydb.SnappydbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 核心数据库连接
 */

public class DBCore implements IDBCore {
    /**
     * Null until first use and again after any storage error; getDBInstance is the only place that
     * opens it.
     */
    private DB snappyDB;
    private final Context context;
    /**
     * A single lock serializes every read and write, including the clean-up run while the store
     * opens. It is reentrant, so that clean-up can lock it again while the calling method already
     * holds it.
     */
    private Lock lock = new ReentrantLock();

    public DBCore(Context context) {
        this.context = context;
    }

    /**
     * Opens the store once, preferring the external cache directory and falling back to the
     * internal cache when that is null. Opening runs clearProcessedMessage, which calls back into
     * this method; snappyDB is already set by then, so the nested call returns it instead of
     * opening again.
     */
    private DB getDBInstance() throws SnappydbException {
        if (snappyDB == null) {
            synchronized (this) {
                if (snappyDB == null) {
                    // without external storage the store lives in the app's own cache
                    File cacheDir = context.getExternalCacheDir();
                    snappyDB = new SnappyDB.Builder(context)
                            .directory((cacheDir != null ? cacheDir : context.getCacheDir()).getAbsolutePath())
                            .name(Constant.DBName).build();
                    clearProcessedMessage();
                    // a failed clean-up has closed the store
                    if (snappyDB == null) {
                        throw new SnappydbException("Cannot read the stored messages.");
                    }
                }
            }
        }

        return snappyDB;
    }

    @Override
    protected void finalize() throws Throwable {
        // getDBInstance opens the store if it is not open, so closing here first passes through
        // the normal open path.
        DB db = getDBInstance();
        if (db != null && db.isOpen()) {
            db.close();
        }
        super.finalize();
    }

    @Override
    public int getHeartbeatInterval() {
        lock.lock();
        try {
            DB db = getDBInstance();
            // A missing key gives the default; a storage error also falls through to the default
            // returned after the finally block.
            if (!db.exists(Constant.DBKey_HeartbeatInterval)) {
                return Constant.DefaultHeartbeatInterval;
            } else {
                return db.getInt(Constant.DBKey_HeartbeatInterval);
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
        return Constant.DefaultHeartbeatInterval;
    }

    @Override
    public void setHeartbeatInterval(int newInterval) {
        lock.lock();
        try {
            getDBInstance().putInt(Constant.DBKey_HeartbeatInterval, newInterval);
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public DeviceRegisterBean getDeviceRegisterBean() {
        lock.lock();
        try {
            DB db = getDBInstance();
            if (!db.exists(Constant.DBKey_DeviceRegisterInfo)) {
                // Null means no device is registered, or the read failed.
                return null;
            } else {
                return db.getObject(Constant.DBKey_DeviceRegisterInfo, DeviceRegisterBean.class);
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
        return null;
    }

    @Override
    public void setDeviceRegisterBean(DeviceRegisterBean deviceRegisterBean) {
        lock.lock();
        try {
            getDBInstance().put(Constant.DBKey_DeviceRegisterInfo, deviceRegisterBean);
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeDeviceRegisterBean() {
        lock.lock();
        try {
            DB db = getDBInstance();
            if (db.exists(Constant.DBKey_DeviceRegisterInfo)) {
                db.del(Constant.DBKey_DeviceRegisterInfo);
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void putMessage(MessageData messageData) {
        lock.lock();
        try {
            // Writing under the same id overwrites the earlier entry, so storing a message again
            // replaces its state.
            getDBInstance().put(getDBMessageKey(messageData.messageId), messageData);
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<MessageData> readAllNotSendResultMessage() {
        List<MessageData> messageList = new ArrayList<>();

        lock.lock();
        try {
            DB db = getDBInstance();
            // findKeys matches by prefix, so every stored message is loaded and filtered in
            // memory.
            String[] keys = db.findKeys(Constant.DBKey_Message);
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    MessageData messageData = db.getObject(key, MessageData.class);
                    if (messageData.processState == MessageData.ProcessState_AppProcessed) {
                        messageList.add(messageData);
                    }
                }
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
        return messageList;
    }

    @Override
    public List<MessageData> readAllNotProcessedMessage(String targetAppId, String targetClientId) {
        List<MessageData> messageList = new ArrayList<>();

        lock.lock();
        try {
            DB db = getDBInstance();
            String[] keys = db.findKeys(Constant.DBKey_Message);
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    MessageData messageData = db.getObject(key, MessageData.class);
                    // Keeps only untreated messages whose app id and client id both equal the
                    // requested ones.
                    if (messageData.processState == MessageData.ProcessState_Untreated
                        && messageData.appId.equals(targetAppId)
                        && messageData.clientId.equals(targetClientId)) {
                        messageList.add(messageData);
                    }
                }
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
        return messageList;
    }

    @Override
    public MessageData readMessage(String messageId) {
        lock.lock();
        try {
            DB db = getDBInstance();
            String key = getDBMessageKey(messageId);
            if (!db.exists(key)) {
                return null;
            } else {
                return db.getObject(key, MessageData.class);
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
        return null;
    }

    @Override
    public void markReadMessageOfApp(String messageId) {
        lock.lock();
        try {
            DB db = getDBInstance();
            String key = getDBMessageKey(messageId);
            if (db.exists(key)) {
                MessageData messageData = db.getObject(key, MessageData.class);
                messageData.processState = MessageData.ProcessState_AppProcessed;

                db.put(key, messageData);
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void markMessageAck(String messageId) {
        lock.lock();
        try {
            DB db = getDBInstance();
            String key = getDBMessageKey(messageId);
            if (db.exists(key)) {
                MessageData messageData = db.getObject(key, MessageData.class);
                messageData.processState = MessageData.ProcessState_ServerProcessed;

                db.put(key, messageData);
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * For example, id "42" gives the message prefix followed by "42". String.concat throws
     * NullPointerException on a null id, and that is not caught here.
     */
    private String getDBMessageKey(String messageId) {
        return Constant.DBKey_Message.concat(messageId);
    }

    /**
     * Runs inside getDBInstance while it holds the monitor and, when reached from a public method,
     * the lock as well. Any error here leaves snappyDB null, which getDBInstance then reports.
     */
    private void clearProcessedMessage() {
        lock.lock();
        try {
            DB db = getDBInstance();
            String[] keys = db.findKeys(Constant.DBKey_Message);
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    MessageData messageData = db.getObject(key, MessageData.class);
                    if (messageData.processState == MessageData.ProcessState_ServerProcessed) {
                        db.del(key);
                    }
                }
            }
        } catch (SnappydbException e) {
            exceptionHandle(e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Closing and clearing the field makes the next access build a new store, so a failure does
     * not leave later calls on the same handle.
     */
    private void exceptionHandle(Exception throwEx) {
        throwEx.printStackTrace();
        if (snappyDB != null) {
            try {
                snappyDB.close();
            } catch (SnappydbException e) {
                e.printStackTrace();
            }
        }
        snappyDB = null;
    }
}
