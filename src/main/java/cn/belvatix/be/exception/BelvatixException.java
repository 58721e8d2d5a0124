/*
 * Checked exception that Converter and Signer use to wrap failures; each constructor only forwards
 * to Exception.
 */
package cn.belvatix.be.exception;

public class BelvatixException extends Exception {

    public BelvatixException() {
        super();
    }

    public BelvatixException(String message) {
        super(message);
    }

    public BelvatixException(String message, Throwable cause) {
        super(message, cause);
    }

    public BelvatixException(Throwable cause) {
        super(cause);
    }
}
