package top.tags.copy.and.paste.util;

/**
 * The outcome of a billing call: the billing service's response code and a message. Code 0 is the
 * service's OK; every other code is a failure.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }
}
