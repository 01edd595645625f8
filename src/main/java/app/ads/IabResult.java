package app.ads;

/**
 * Pairs a response code with a message. The message always includes the description that
 * o.ce.do(int) returns for the code.
 */
public final class IabResult {
    public int response;
    String message;

    /**
     * Info about an in-app billing operation.
     *
     * @param response The response code.
     * @param message A message describing the result, can be null or empty
     */
    public IabResult(int response, String message) throws Throwable {
        this.response = response;
        // A null or whitespace-only message is replaced by the description alone. Otherwise the
        // description is appended, e.g. "Setup failed." with code 3 becomes "Setup failed.
        // (response: <description of 3>)".
        if (message == null || message.trim().length() == 0) {
            try {
                this.message = (String) ClassLoaderHelper.loadClass("o.ce").getMethod("do", int.class).invoke(null, this.response);
            } catch (Throwable e) {
                throw e.getCause();
            }
        } else {
            String description;
            try {
                description = (String) ClassLoaderHelper.loadClass("o.ce").getMethod("do", int.class).invoke(null, this.response);
            } catch (Throwable e) {
                throw e.getCause();
            }
            this.message = message + " (response: " + description + ")";
        }
    }

    @Override
    public final String toString() {
        return "IabResult: " + message;
    }
}
