/*
 * Checked exception that carries an IabResult. Each constructor funnels into the (IabResult,
 * Exception) one, which takes the exception message from the result and stores the result for
 * getResult.
 */
package top.tags.copy.and.paste.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() {
        return this.mResult;
    }
}
