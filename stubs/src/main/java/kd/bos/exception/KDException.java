// Stand-in for the host platform's exception.
package kd.bos.exception;

import java.text.MessageFormat;

public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode, Object... args) {
        this(null, errorCode, args);
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
    }

    private static String format(ErrorCode code, Object[] args) {
        if (code == null) {
            return null;
        }
        String msg = code.getMessage();
        return args == null || args.length == 0 || msg == null ? msg : MessageFormat.format(msg, args);
    }
}
