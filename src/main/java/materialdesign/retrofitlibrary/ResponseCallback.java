/*
 * Mirrors Retrofit's Callback for raw ResponseBody calls without extending it: response or
 * failure.
 */
package materialdesign.retrofitlibrary;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public interface ResponseCallback {
    void onResponse(Call<ResponseBody> call, Response<ResponseBody> response);
    void onFailure(Call<ResponseBody> call, Throwable t);
}
