package unnamed;

import android.content.Context;

import com.norlatia.oasth.PliroforiesOasthApplication;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain HTTP GET through the app's OkHttp client.
 */
public class HttpFetcher {

    /** The body of a GET of url, or "" when the request fails or is answered with an error. */
    public static String fetch(Context context, String url) {
        try {
            return get(context, url);
        } catch (IOException e) {
            return "";
        }
    }

    /** The body of a GET of url; an answer with an error status throws as a failed request does. */
    public static String get(Context context, String url) throws IOException {
        PliroforiesOasthApplication app = (PliroforiesOasthApplication) context.getApplicationContext();
        Request request = new Request.Builder().url(url).build();
        try (Response response = app.getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        }
    }
}
