// Stand-in for the SnappyDB key-value store: opens a store in <directory>/<name>/.
package com.snappydb;

import android.content.Context;

import java.io.File;

public final class SnappyDB {

    private SnappyDB() {
    }

    /**
     * The directory defaults to the app's files directory and the name to "snappydb".
     */
    public static class Builder {
        private final Context context;
        private String directory;
        private String name = "snappydb";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public DB build() throws SnappydbException {
            File parent = directory != null ? new File(directory) : context.getFilesDir();
            File dir = new File(parent, name);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new SnappydbException("Cannot create the store directory " + dir);
            }
            return new DB(dir);
        }
    }
}
