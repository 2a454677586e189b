// Stand-in for the conversion kit's API service: POSTs the request body to the address it was
// given, with OkHttp, and answers with the status code and body the server sent.
package e.p.a.a;

import app.events.core.sc;
import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class c_2 {
    private final OkHttpClient client = new OkHttpClient();
    private final String url;

    public c_2(String url) {
        this.url = url;
    }

    public Single<sc<ResponseBody>> a(RequestBody body) {
        return Single.fromCallable(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                ResponseBody received = response.body();
                ResponseBody copy = received == null ? null : ResponseBody.create(received.contentType(), received.bytes());
                return response.isSuccessful() ? new sc<>(response.code(), copy, null) : sc.a(response.code(), copy);
            }
        });
    }
}
