package com.rentato.push;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's LocalServerSocket (Robolectric has none): Android binds the name in the abstract namespace,
 * one holder per device; here a name is held within this process. accept() waits until close(), which
 * frees the name (no other app joins here).
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
    private static final Set<String> names = new HashSet<>();
    private String name;
    private boolean closed;

    @Implementation
    protected void __constructor__(String name) throws IOException {
        synchronized (names) {
            if (!names.add(name)) {
                throw new IOException("Address already in use: " + name);
            }
        }
        this.name = name;
    }

    @Implementation
    protected LocalSocket accept() throws IOException {
        synchronized (this) {
            while (!closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }
        throw new SocketException("Socket closed");
    }

    @Implementation
    protected void close() throws IOException {
        synchronized (this) {
            closed = true;
            notifyAll();
        }
        synchronized (names) {
            names.remove(name);
        }
    }

    @Resetter
    public static void reset() {
        synchronized (names) {
            names.clear();
        }
    }
}
