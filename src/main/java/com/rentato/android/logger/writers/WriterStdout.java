/*
 * Decodes entry bytes as UTF-8 and prints them to standard output under a "Tag:" line, split into
 * chunks of about 3500 characters so long entries print in pieces.
 */
package com.rentato.android.logger.writers;

import com.rentato.android.logger.Level;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writer that attaches to System.out.
 * 
 * It prints output to standard output.
 */
public class WriterStdout implements IWriter {
	
	private static final int LogMaxSize = 3500;
	
	public static final String SubChar = "\n";
	
	@Override
	public void write(String name, Level level, byte[] data) {
		String logStr = null;
		try {
			logStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		List<String> lineArr = subLogcatMsg(LogMaxSize, logStr);
		System.out.println("\nTag: " + name);
		for(String line:lineArr) {
			System.out.println(line);
		}
	}
	
	/**
	 * 解决日志太长，一行显示不完的问题。截取若干行显示
	 */
	protected List<String> subLogcatMsg(int maxSizeOfLine, String logStr) {
		List<String> lineArr = new ArrayList<String>();
		StringBuffer logBuf = new StringBuffer(logStr);
		// Each chunk ends just after the last newline at or before index maxSizeOfLine, or is cut
		// hard at maxSizeOfLine when no newline lies past index 0; for example, 5000 characters
		// with no newlines give chunks of 3500 and 1500.
		while(logBuf.length() > maxSizeOfLine) {
			int subIndex = logBuf.lastIndexOf(SubChar, maxSizeOfLine);
			if(subIndex > 0) {
				subIndex += 1;
			} else {
				subIndex = maxSizeOfLine;
			}
			lineArr.add(logBuf.substring(0, subIndex));
			logBuf.delete(0, subIndex);
		}
		lineArr.add(logBuf.toString());
		return lineArr;
	}
}
