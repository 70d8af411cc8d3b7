// Stand-in for the SnappyDB key-value store: one file per key in the store directory, values Java-serialized.
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A key is stored as a file whose name is the URL-encoded key (with '.' and '*' encoded too).
 * findKeys returns the matching keys in sorted order. After close every operation fails.
 */
public class DB {

    private final File dir;
    private boolean open = true;

    DB(File dir) {
        this.dir = dir;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws SnappydbException {
        open = false;
    }

    public boolean exists(String key) throws SnappydbException {
        return file(key).isFile();
    }

    public void del(String key) throws SnappydbException {
        // Deleting a key that is not stored throws in this stub, unlike SnappyDB, whose LevelDB
        // store treats deleting a missing key as no error.
        if (!file(key).delete()) {
            throw new SnappydbException("Cannot delete key " + key);
        }
    }

    public void put(String key, Serializable value) throws SnappydbException {
        write(key, value);
    }

    public void putInt(String key, int value) throws SnappydbException {
        write(key, value);
    }

    public <T> T getObject(String key, Class<T> className) throws SnappydbException {
        Object value = read(key);
        if (!className.isInstance(value)) {
            throw new SnappydbException("Key " + key + " does not hold a " + className.getName());
        }
        return className.cast(value);
    }

    public int getInt(String key) throws SnappydbException {
        Object value = read(key);
        if (!(value instanceof Integer)) {
            throw new SnappydbException("Key " + key + " does not hold an int");
        }
        return (Integer) value;
    }

    public String[] findKeys(String prefix) throws SnappydbException {
        checkOpen();
        List<String> keys = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                String key = decode(name);
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        Collections.sort(keys);
        return keys.toArray(new String[keys.size()]);
    }

    private void write(String key, Object value) throws SnappydbException {
        File file = file(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new SnappydbException("Cannot write key " + key, e);
        }
    }

    private Object read(String key) throws SnappydbException {
        File file = file(key);
        if (!file.isFile()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new SnappydbException("Cannot read key " + key, e);
        }
    }

    private File file(String key) throws SnappydbException {
        checkOpen();
        try {
            String name = URLEncoder.encode(key, "UTF-8").replace(".", "%2E").replace("*", "%2A");
            return new File(dir, name);
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("Cannot encode key " + key, e);
        }
    }

    private static String decode(String name) throws SnappydbException {
        try {
            return URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("Cannot decode file name " + name, e);
        }
    }

    private void checkOpen() throws SnappydbException {
        if (!open) {
            throw new SnappydbException("Database is closed");
        }
    }
}
