/*
 * Writes log messages to daily text files through one background thread. Callers queue messages
 * with addMessage. The LogProcessor thread started by the constructor drains the queue, then waits
 * on its lock for the configured interval or until stop wakes it. A message goes either to
 * applogs, in one file per user, or to runlogs, in one shared file; both sit in a dated folder
 * below app.path. judgeFN moves on to a numbered file once a file passes 1 MB, and because errors
 * are swallowed at each step, a failed write loses that message.
 */
package zt.verip.web.core.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.concurrent.LinkedBlockingDeque;

import zt.verip.commons.util.DateTimeUtil;
import zt.verip.web.core.Sys;

public final class LogMessageFactory {
	private static LogMessageFactory instance = null;

	public static LogMessageFactory getInstance() {
		if (instance == null)
			instance = new LogMessageFactory();
		return instance;
	}

	/**
	 * Cleared by stop. The worker checks it at the top of each cycle.
	 */
	private boolean running = true;
	private LogProcessor thread = null;

	private LogMessageFactory() {
		running = true;
		thread = new LogProcessor();
		thread.start();
	}

	public void stop() {
		this.running = false;
		try {
			synchronized (thread.lock) {
				thread.lock.notifyAll();
			}
		} catch (Throwable ex) {

		}
	}

	private class LogProcessor extends Thread {
		/**
		 * Used only to sleep between cycles and to be woken early by stop.
		 */
		public Object lock = new Object();

		public LogProcessor() {
			this.setName("VERIP_LOGFILE_THREAD");
		}

		public void run() {
			System.out.println("[INFO] LogService Started!");
			try {
				// The sleep interval in milliseconds, read once when the thread starts. It comes
				// from verip.log.thread.sleep and defaults to 500.
				int intv = Sys.getSystemConfigInt("verip.log.thread.sleep", 500);
				while (running) {
					try {
						// Only as many messages as were queued at the start of the pass are
						// polled. Messages added during the pass wait for the next one.
						int size = q.size();
						for (int i = 0; i < size; i++) {
							LogMessage msg = q.poll();
							if (msg != null)
								saveMessage(msg);
						}
					} catch (Throwable ex) {

					}
					try {
						synchronized (lock) {
							// The notifyAll in stop ends this wait early. Once running is false
							// the loop exits, and messages still in the queue are not written.
							lock.wait(intv);
						}
					} catch (Throwable tx) {
					}
				}
			} catch (Throwable ex) {
			}
			System.out.println("[INFO] LogService Stoped!");
		}

	}

	String f(Object o) {
		if (o == null)
			return "";
		return o + "";
	}

	String f(String k, Object o) {
		if (o == null)
			return "";
		return " [" + k + "] " + o + "";
	}

	private void saveMessage(LogMessage msg) {
		try {

			append(msg);
		} catch (Throwable ex) {
		}
	}

	/**
	 * Writes " [key] value" and returns this so that calls can be chained. A null value writes
	 * nothing.
	 */
	LogMessageFactory wf(PrintWriter w,String k, Object o) throws Throwable {
		if (o == null)
			return this;
		String s=" [" + k + "] " + o + "";
		w.write(s);
		return this;
	}

	/**
	 * Layout is "[date] [OP] x [UID] y [IP] z [URL] u [DESC] d", with null fields left out. The
	 * error's stack trace follows on new lines if there is one, and the entry ends with CRLF.
	 */
	void writeMsg(PrintWriter w, LogMessage msg) throws Throwable {

		w.write("[" + msg.getDate() + "]");
		wf(w,"OP",msg.getOp()).wf(w,"UID",msg.getUid()).wf(w,"IP",msg.getIp()).wf(w,"URL",msg.getUrl()).wf(w,"DESC",msg.getDesc());

		if (msg.getErrors() != null) {
			w.write("\r\n");
			msg.getErrors().printStackTrace(w);
		}
		w.write("\r\n");
	}

	void append(LogMessage msg) {
		PrintWriter w = null;
		try {
			String type = "applogs";
			if (msg.getType() != null && !"".equals(type))
				type = msg.getType();
			// Any type other than applogs or runlogs falls back to applogs. Runlogs messages go to
			// appendrunlog instead, which uses one shared file.
			if (!"applogs".equals(type) && !"runlogs".equals(type))
				type = "applogs";

			if ("runlogs".equals(type)) {
				appendrunlog(msg);
				return;
			}
			String path = Sys.get("app.path") + "/WEB-INF/verip/" + type + "/" + DateTimeUtil.dateFormat("yyyy/mm/dd/");
			File f = new File(path);

			String uid = msg.getUid();
			if (uid != null) {
				// Only the last path element of the uid is kept, so the file stays inside the
				// dated folder. For example, "a/b" becomes "b"; an empty or missing uid writes to
				// _globaluser.
				uid = new File(uid).getName();
			}
			if (uid == null || "".equals(uid)) {
				uid = "_globaluser";
			}
			if (!f.exists() && !f.isDirectory()) {
				f.mkdirs();
			}

			uid = judgeFN(f, uid);
			// The file is opened in append mode as UTF-8. The finally block closes the writer even
			// when writing fails.
			OutputStreamWriter outw = new OutputStreamWriter(new FileOutputStream(path + uid + ".txt", true), "utf-8");
			w = new PrintWriter(new BufferedWriter(outw));

			writeMsg(w, msg);
			w.flush();
		} catch (Throwable ex) {

		} finally {
			try {
				if (w != null)
					w.close();
			} catch (Throwable ex) {

			}
		}
	}

	// picks the first of uid, uid_1, uid_2, ... whose file is not yet over 1 MB
	static String judgeFN(File path, String uid) {
		String lastuid = uid;
		int c = 0;
		// Tries at most 100 names. For example, if uid.txt and uid_1.txt are both over 1 MB and
		// uid_2.txt is missing, the result is uid_2. If every name is full, uid_100 is returned
		// and appended to anyway.
		while (c < 100) {
			c++;
			try {
				File fx = new File(path, lastuid + ".txt");
				if (fx.exists()) {
					try {
						if (fx.length() > 1024 * 1024) {
							lastuid = uid + "_" + c;
							continue;
						}
					} catch (Throwable tx) {

					}
				}
				return lastuid;
			} catch (Throwable tx) {
				return lastuid;
			}
		}
		return lastuid;
	}

	/**
	 * Works like append, except every message shares the globallog file name in its dated folder.
	 * The same size rollover applies.
	 */
	void appendrunlog(LogMessage msg) {
		PrintWriter w = null;
		try {
			String type = "runlogs";
			if (msg.getType() != null && !"".equals(type))
				type = msg.getType();
			if (!"applogs".equals(type) && !"runlogs".equals(type))
				type = "runlogs";

			String path = Sys.get("app.path") + "/WEB-INF/verip/" + type + "/" + DateTimeUtil.dateFormat("yyyy/mm/dd/");
			File f = new File(path);
			String uid = "globallog";

			if (!f.exists() && !f.isDirectory()) {
				f.mkdirs();
			}

			uid = judgeFN(f, uid);
			OutputStreamWriter outw = new OutputStreamWriter(new FileOutputStream(path + uid + ".txt", true), "utf-8");
			w = new PrintWriter(new BufferedWriter(outw));

			writeMsg(w, msg);
			w.flush();
		} catch (Throwable ex) {

		} finally {
			try {
				if (w != null)
					w.close();
			} catch (Throwable ex) {

			}
		}
	}

	/**
	 * No capacity is set, so add does not block. Any thread may add through addMessage, and only
	 * the worker thread polls.
	 */
	LinkedBlockingDeque<LogMessage> q = new LinkedBlockingDeque<LogMessage>();

	public void addMessage(LogMessage lm) {
		try {
			q.add(lm);
		} catch (Throwable ex) {

		}
	}

}
