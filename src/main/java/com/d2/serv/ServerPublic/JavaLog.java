/*
 * Writes log lines of the form "time LEVEL [name] message" for one process, with an optional stack
 * trace after the line. write is synchronized, so lines from different threads never mix.
 */
package com.d2.serv.ServerPublic;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一个进程的日志: 按级别写到标准输出, 带时间和进程名
 */
public class JavaLog {

	private final String m_Name;
	private boolean m_Trace = true;
	private PrintStream m_Out = System.out;

	public JavaLog(String path, String name) {
		// The name is "path/name", or just name when path is null or empty, e.g. ("logs", "game")
		// gives "logs/game".
		m_Name = (path == null || path.length() == 0) ? name : path + "/" + name;
	}

	/**
	 * @param trace 是否输出 trace 级别
	 * @param console 是否输出到控制台 (否则只输出错误)
	 */
	public void SetLogConfig(boolean trace, boolean console) {
		m_Trace = trace;
		m_Out = console ? System.out : System.err;
	}

	public void trace(Object msg) {
		if (m_Trace)
			write("TRACE", msg, null);
	}

	public void info(Object msg) {
		write("INFO", msg, null);
	}

	public void error(Object msg) {
		write("ERROR", msg, null);
	}

	public void error(Object msg, Throwable t) {
		write("ERROR", msg, t);
	}

	private synchronized void write(String level, Object msg, Throwable t) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		// ERROR always goes to System.err; SetLogConfig only redirects TRACE and INFO.
		PrintStream out = "ERROR".equals(level) ? System.err : m_Out;
		out.println(time + " " + level + " [" + m_Name + "] " + msg);
		if (t != null)
			t.printStackTrace(out);
	}
}
