package com.weldano.acpp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Usage log of the ACPP views: one ACPP_<pid>_<time>.log file a run, one line a record
 * (time, type, pid, value). AcppClient uploads the files of earlier runs.
 */
public class LogWriter {
	private static LogWriter singleton = new LogWriter();
	public static LogWriter instance() { return singleton; }

	private File file = null;

	private LogWriter() {
	}

	public synchronized void init(File dir, String pid, String mdn) {
		file = new File(dir, String.format("ACPP_%s_%d.log", pid, System.currentTimeMillis()));
		append(String.format("pid=%s\tmdn=%s", pid, mdn));
	}

	// Before init() there is no file and the record is dropped.
	public synchronized void write(int type, String pid, long value) {
		if(file == null) { return; }
		append(String.format("%d\t%d\t%s\t%d", System.currentTimeMillis(), type, pid == null ? "" : pid, value));
	}

	public File getFile() {
		return file;
	}

	private void append(String line) {
		try {
			FileWriter fw = new FileWriter(file, true);
			fw.write(line + "\n");
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
