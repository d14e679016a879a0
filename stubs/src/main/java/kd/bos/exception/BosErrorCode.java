// Stand-in for the host platform's error codes.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode sQL = new ErrorCode("bos.sql", "SQL: {0}");
}
