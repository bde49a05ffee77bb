/*
 * Keeps one named logger per name in a static table, and each logger appends timestamped entries
 * to a file in a per-day directory under the application path. getLog returns the cached instance
 * or creates and stores a new one. The static helpers log through the default or a named logger
 * and swallow every error. logformat and logformatsystem first replace {0}, {1} and so on with the
 * arguments. Before each write, log calls checkWriter, which opens a new file when the date string
 * changes.
 */
package zt.verip.web.core.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.Sys;

/**
 * 描述：日志记录的类<br>
 * 应用示例：<br>
 * logger.log("日志1");<br>
 * logger.log("日志2");<br>
 * logger.log("日志3");<br>
 */
public class ZTLogger {

    /**
     * Guarded by the synchronized getLog methods, so concurrent callers with the same name receive
     * one shared instance.
     */
    static Hashtable<String, ZTLogger> loggers = new Hashtable<String, ZTLogger>();

    private String uid;

    /**
     * Logger name plus the date string of the currently open file; a mismatch in checkWriter
     * triggers a switch to a new file.
     */
    private String lastname;

/**
 * A null name falls back to the default logger, so getLog(null) and getLog() return the same
 * instance.
 */
public static synchronized ZTLogger getLog(String name) {
    if (name == null) {
        name = "ztweb_app_system_logger";
    }
    if (loggers.containsKey(name)) {
        return loggers.get(name);
    }
    ZTLogger logger = new ZTLogger(name);
    loggers.put(name, logger);
    return logger;
}

public static synchronized ZTLogger getLog() {
    return getLog("ztweb_app_system_logger");
}

public static void logxd(Object... args) {
    try {
        getLog().log(args);
    } catch (Exception ex) { }
}

public static void logx(String name, Object... args) {
    try {
        getLog(name).log(args);
    } catch (Exception ex) { }
}

/**
 * Replaces each "{i}" token with args[i] via StringHelper.$replace; for example "user {0} did {1}"
 * with ("a", "b") becomes "user a did b", and a null argument becomes "null".
 */
public static void logformatsystem(String raw, Object... args) {
    try {
        String text = raw;
        for (int i = 0; args != null && i < args.length; i++) {
            text = StringHelper.$replace(text, "{" + (i) + "}", args[i] + "");
        }
        logxd(text);
    } catch (Exception ex) { }
}

public static void logformat(String name, String raw, Object... args) {
    try {
        String text = raw;
        for (int i = 0; args != null && i < args.length; i++) {
            text = StringHelper.$replace(text, "{" + (i) + "}", args[i] + "");
        }
        logx(name, text);
    } catch (Exception ex) { }
}

private PrintWriter writer = null;

/**
 * Opens the file at construction, so the first log call already has a writer.
 */
private ZTLogger(String uid) {
    this.uid = uid;
    checkWriter();
}

/**
 * Writes each argument on its own line ending in CRLF; the first line gets the timestamp prefix
 * and later lines a run of spaces instead, so log("a", "b") produces a stamped "a" line followed
 * by an indented "b" line.
 */
public void log(Object... args) {
    try {
        // Run on every call so that an entry written after the date changes goes into the new
        // day's directory.
        checkWriter();
        if (args != null) {
            // Locking the instance keeps the lines of one call together when several threads share
            // this logger.
            synchronized (this) {
                writer.print(DTM.dateFormat("[yyyy-mm-dd HH:MM:SS] "));
                int count = 0;
                for (Object x : args) {
                    if (count > 0)
                        writer.print("                      ");
                    writer.print(x);
                    writer.print("\r\n");
                    count++;
                }
            }
        }
    } catch (Throwable ex) {
        // Catching Throwable also absorbs the failure that occurs when no writer could be opened.
        ; // 该异常不向外抛出
    } finally {
        // Skipped when the writer could not be opened.
        if (writer != null) {
            // Flushing after every call puts each entry on disk immediately.
            writer.flush();
        }
    }
}

/**
 * 检查文件输出流，如果不符合日历，则向新的日志输出
 */
private synchronized void checkWriter() {
    // The file name stays the same every day; only the directory changes with the date.
    String name = uid + "_.log";
    String key = uid + "_" + DTM.dateFormat("yyyy/mm/dd") + "";
    if (key.equals(lastname)) {
        return;
    }
    lastname = key;
    // The date pattern contains slashes, so the path has nested year, month and day style
    // directories, and mkdirs creates all of them.
    String path = Sys.get("app.path") + "/WEB-INF/verip/oplogs/" + DTM.dateFormat("yyyy/mm/dd");
    File dir = new File(path);
    if (!dir.isDirectory()) {
        dir.mkdirs();
    }
    try {
        if (writer != null) {
            writer.flush();
            writer.close();
        }
    } catch (Exception ex) { }
    try {
        // Append mode lets a restart on the same day continue the existing file.
        writer = new PrintWriter(new FileOutputStream(path + "/" + name, true));
    } catch (Exception e) {
        if (GlobalContext.getInstance().isDebug()) {
            e.printStackTrace();
        }
    }
}
}
