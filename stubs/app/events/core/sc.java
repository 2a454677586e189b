// Stand-in for the conversion kit's HTTP answer (an internal class of Snap's App Ads Kit, which is
// not served here): the status code, the body of a success and the body of an error.
package app.events.core;

import okhttp3.ResponseBody;

public class sc<T> {
    private final int code;
    private final T body;
    private final ResponseBody errorBody;

    public sc(int code, T body, ResponseBody errorBody) {
        this.code = code;
        this.body = body;
        this.errorBody = errorBody;
    }

    /** An answer that failed with this code. */
    public static <T> sc<T> a(int code, ResponseBody errorBody) {
        return new sc<>(code, null, errorBody);
    }

    /** The status code. */
    public int b() {
        return code;
    }

    /** The body of an error answer, or null. */
    public ResponseBody c() {
        return errorBody;
    }

    public T body() {
        return body;
    }
}
