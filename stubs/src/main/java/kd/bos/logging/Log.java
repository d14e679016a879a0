// Stand-in for the host platform's log.
package kd.bos.logging;

/** Plain log: warnings and errors go to stderr; info only when -Dkd.log.info=true. */
public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public boolean isInfoEnabled() {
        return Boolean.getBoolean("kd.log.info");
    }

    public void info(String msg, Object... args) {
        if (isInfoEnabled()) {
            write("INFO", msg, args);
        }
    }

    public void warn(String msg, Object... args) {
        write("WARN", msg, args);
    }

    public void error(String msg, Object... args) {
        write("ERROR", msg, args);
    }

    public void error(String msg, Throwable e) {
        write("ERROR", msg, e);
    }

    public void error(Throwable e) {
        write("ERROR", String.valueOf(e), e);
    }

    // "{}" placeholders are filled in order; a trailing Throwable is printed with its trace.
    private void write(String level, String msg, Object... args) {
        StringBuilder sb = new StringBuilder(level).append(' ').append(name).append(": ");
        String text = msg == null ? "null" : msg;
        int argIdx = 0;
        int pos;
        while (args != null && argIdx < args.length && (pos = text.indexOf("{}")) >= 0) {
            sb.append(text, 0, pos).append(args[argIdx++]);
            text = text.substring(pos + 2);
        }
        sb.append(text);
        System.err.println(sb);
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            ((Throwable) args[args.length - 1]).printStackTrace();
        }
    }
}
