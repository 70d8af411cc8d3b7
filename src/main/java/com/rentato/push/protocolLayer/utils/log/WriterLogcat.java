/*
 * Sends logger output to Android logcat. Each buffer is decoded as UTF-8 and split into chunks by
 * subLogcatMsg. Each chunk is then logged at the matching android.util.Log level, with a level
 * letter added to the tag; for example, tag "Net" becomes "Net-e" for errors and "Net-p" for
 * panic, which goes to wtf.
 */
package com.rentato.push.protocolLayer.utils.log;

import com.rentato.android.logger.Level;
import com.rentato.android.logger.writers.IWriter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WriterLogcat implements IWriter {
    /**
     * Chunk length used when subLogcatMsg splits a message before it is handed to logcat.
     */
    private static final int LogMaxSize = 3500;

    public static final String SubChar = "\n";

    @Override
    public void write(String tag, Level level, byte[] buf) {
        String logStr = null;
        try {
            logStr = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // A buffer that cannot be decoded is dropped after its stack trace is printed, so
            // nothing reaches logcat.
            return;
        }

        List<String> lineArr = subLogcatMsg(LogMaxSize, logStr);
        for(String line : lineArr) {
            switch (level) {
                case Level_Verbose: {
                    android.util.Log.v(tag + "-v", line);
                    break;
                }
                case Level_Debug: {
                    android.util.Log.d(tag + "-d", line);
                    break;
                }
                case Level_Info: {
                    android.util.Log.i(tag + "-i", line);
                    break;
                }
                case Level_Warn: {
                    android.util.Log.w(tag + "-w", line);
                    break;
                }
                case Level_Error: {
                    android.util.Log.e(tag + "-e", line);
                    break;
                }
                case Level_Panic: {
                    android.util.Log.wtf(tag + "-p", line);
                    break;
                }
            }
        }
    }

    // Splits the message into chunks of at most maxSizeOfLine, preferring to cut after a line break
    protected List<String> subLogcatMsg(int maxSizeOfLine, String logStr) {
        List<String> lineArr = new ArrayList<>();

        StringBuffer logBuf = new StringBuffer(logStr);
        while(logBuf.length() > maxSizeOfLine) {
            // Searches backward from index maxSizeOfLine for a newline. If there is none, or it
            // sits at index 0, the cut is a hard one at maxSizeOfLine. Otherwise the cut falls
            // just after the newline, so the newline stays with the earlier chunk.
            int subIndex = logBuf.lastIndexOf(SubChar, maxSizeOfLine);
            if(subIndex <= 0) {
                subIndex = maxSizeOfLine;
            } else {
                // Example with max 3500 and the last newline at 1200: the first chunk is
                // characters 0 to 1200 (1201 chars), and the rest is searched again.
                subIndex++;
            }

            String curLine = logBuf.substring(0, subIndex);
            lineArr.add(curLine);
            logBuf.delete(0, subIndex);
        }

        // The remainder is always added, so an empty message yields one empty chunk.
        lineArr.add(logBuf.toString());
        return lineArr;
    }
}
