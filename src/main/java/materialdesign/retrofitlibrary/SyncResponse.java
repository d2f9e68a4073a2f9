package materialdesign.retrofitlibrary;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Result of a synchronous Retrofit call: the response when one arrived (any HTTP status), or the
 * exception that stopped the call.
 */
public class SyncResponse {

    private final Response<ResponseBody> result;
    private final boolean success;
    private final Exception exception;

    public SyncResponse(Response<ResponseBody> result, boolean success, Exception exception) {
        this.result = result;
        this.success = success;
        this.exception = exception;
    }

    public Response<ResponseBody> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public Exception getException() {
        return exception;
    }
}
