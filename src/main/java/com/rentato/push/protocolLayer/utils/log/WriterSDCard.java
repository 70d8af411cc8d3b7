/*
 * Appends log output to a file for each package on external storage. The constructor fixes the
 * path and creates the file if it is absent. Each write opens the file in append mode, writes a
 * newline and then the buffer, and closes it. The tag and level are not written.
 */
package com.rentato.push.protocolLayer.utils.log;

import android.content.Context;
import android.os.Environment;

import com.rentato.android.logger.Level;
import com.rentato.android.logger.writers.IWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WriterSDCard implements IWriter {
    public static final String SaveFileName = "/log";

    private String saveFileName = null;

    public WriterSDCard(Context context) {
        // For a package named com.example.app, the path is the external storage directory followed
        // by /log_com.example.app.log.
        saveFileName = Environment.getExternalStorageDirectory() + SaveFileName + "_" + context.getPackageName() + ".log";
        File file = new File(saveFileName);
        try {
            if(!file.exists()) {
                boolean success = file.createNewFile();
                // A failed creation is only printed. Later writes still go to the same path.
                if(!success) {
                    throw new IOException("Create log file fail.");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void write(String tag, Level level, byte[] buf) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(saveFileName, true);
            out.write(WriterLogcat.SubChar.getBytes());
            out.write(buf);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
