/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.thread;

/**
 * A snapshot of one live thread: id, name, state, priority, daemon flag, group and stack.
 */
public class VThreadMonitorObject {

	private final long id;

	private final String name;

	private final String state;

	private final int priority;

	private final boolean daemon;

	private final String group;

	private final StackTraceElement[] stack;

	public VThreadMonitorObject(Thread t, StackTraceElement[] stack) {
		this.id = t.getId();
		this.name = t.getName();
		this.state = String.valueOf(t.getState());
		this.priority = t.getPriority();
		this.daemon = t.isDaemon();
		ThreadGroup g = t.getThreadGroup();
		this.group = g == null ? "" : g.getName();
		this.stack = stack == null ? new StackTraceElement[0] : stack;
	}

	private String stackText() {
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement e : stack) {
			sb.append("\tat ").append(e).append("\n");
		}
		return sb.toString();
	}

	/** &lt;thread id name state priority daemon group&gt; holding the stack as text. */
	public String toXML() {
		return "<thread id=\"" + id + "\" name=\"" + es(name) + "\" state=\"" + state + "\" priority=\""
				+ priority + "\" daemon=\"" + daemon + "\" group=\"" + es(group) + "\">" + es(stackText())
				+ "</thread>\r\n";
	}

	/** A block with the thread's line in bold and its stack below. */
	public String toHTML() {
		return "<div class=\"vthread\"><b>" + es(line()) + "</b><pre>" + es(stackText()) + "</pre></div>\r\n";
	}

	private String line() {
		return "#" + id + " " + name + " [" + state + "] priority=" + priority + (daemon ? " daemon" : "") + " group="
				+ group;
	}

	@Override
	public String toString() {
		return line() + "\n" + stackText() + "\n";
	}

	private static String es(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
