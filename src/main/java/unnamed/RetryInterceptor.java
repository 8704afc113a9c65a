package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tries a request again, up to the given number of times in all, when it fails with an I/O error.
 */
public final class RetryInterceptor implements Interceptor {
    public final int maxTries;

    public RetryInterceptor(int maxTries) {
        this.maxTries = maxTries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        IOException failure = null;
        for (int i = 0; i < maxTries; i++) {
            try {
                return chain.proceed(chain.request());
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }
}
