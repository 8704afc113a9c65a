/*
 * Gathers static helpers that build a message by appending their arguments after a prefix and
 * throw it, with an osmdroid HTTP client factory, a preference listener and a dynamic-colours
 * reader. Most helpers throw unchecked exceptions. One throws Moshi's JsonDataException with an "
 * at path " part, and one lets a checked IOException escape undeclared. None of the throw helpers
 * returns normally, so a caller can end a branch with one. Each HTTP client it hands out has a
 * fixed user agent and picks up a default proxy from the oasth.server system property.
 */
package unnamed;

import android.app.Activity;
import android.preference.PreferenceManager;

import androidx.preference.Preference;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.osmdroid.http.IHttpClientFactory;

public final class AppHttpFactory implements Preference.OnPreferenceChangeListener, IHttpClientFactory {

	/**
	 * The value comes first in the argument list but after the prefix in the message; e.g. value 7
	 * with prefix "bad index " gives "bad index 7".
	 */
	public static void throwIllegalArgumentFor(Object value, String prefix) {
		throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
	}

	public static void throwClassCast() {
		throw new ClassCastException();
	}

	public static void throwIllegalStateWithInt(int value, String prefix) {
		String message = new StringBuilder(prefix).append(value).toString();
		throw new IllegalStateException(message);
	}

	/**
	 * The int suffix is cast to char and appended as a character, not a number: value 3, prefix
	 * "n=" and suffix ';' passed as an int give "n=3;".
	 */
	public static void throwIllegalArgumentWithIntAndChar(int value, String prefix, int suffix) {
		String message = new StringBuilder(prefix).append(value).append((char) suffix).toString();
		throw new IllegalArgumentException(message);
	}

	public static void throwIllegalArgumentOf(Object message) {
		throw new IllegalArgumentException(message.toString());
	}

	/**
	 * Plain string concatenation turns any null part into "null"; the cause is kept so its stack
	 * trace stays attached.
	 */
	public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
		String message = "" + first + second + third;
		throw new IllegalStateException(message, cause);
	}

	public static void throwIllegalStateWithPair(Object first, Object second, String prefix) {
		throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
	}

	public static void throwIllegalStateFor(Object value, String prefix) {
		throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
	}

	public static void throwIllegalArgument(String message) {
		throw new IllegalArgumentException(message);
	}

	public static void throwIllegalArgumentWithIntAndValue(String prefix, int number, Object value) {
		String message = new StringBuilder(prefix).append(number).append(value).toString();
		throw new IllegalArgumentException(message);
	}

	public static void throwIllegalArgumentWithIntValueAndInt(String prefix, int first, Object value, int last) {
		String message = new StringBuilder(prefix).append(first).append(value).append(last).toString();
		throw new IllegalArgumentException(message);
	}

	public static void throwIllegalArgumentWithLong(String prefix, long value) {
		String message = new StringBuilder(prefix).append(value).toString();
		throw new IllegalArgumentException(message);
	}

	public static void throwIllegalArgumentWithValueAndChar(String prefix, Object value, int suffix) {
		String message = new StringBuilder(prefix).append(value).append((char) suffix).toString();
		throw new IllegalArgumentException(message);
	}

	public static void throwRuntimeWithCause(String prefix, Object value, Throwable cause) {
		throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
	}

	/**
	 * Appends to the caller's own builder before throwing, so that builder is left changed.
	 */
	public static void throwIllegalArgumentFromBuilder(StringBuilder builder, Object value) {
		builder.append(value);
		String message = builder.toString();
		throw new IllegalArgumentException(message);
	}

	public static void throwIllegalArgumentNoMessage() {
		throw new IllegalArgumentException();
	}

	/**
	 * With prefix "Expected a number but was ", value "STRING" and path "$.stops[2]", the message
	 * reads "Expected a number but was STRING at path $.stops[2]".
	 */
	public static void throwAtPath(Object value, Object path, String prefix) {
		String message = new StringBuilder(prefix).append(value).append(" at path ").append(path).toString();
		throw new JsonDataException(message);
	}

	public static void throwIllegalStateWithValue(Object value, String prefix) {
		throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
	}

	public static void throwIllegalState(String message) {
		throw new IllegalStateException(message);
	}

	public static void throwIllegalStateWithTwoValues(Object first, Object second, String prefix) {
		String message = new StringBuilder(prefix).append(first).append(second).toString();
		throw new IllegalStateException(message);
	}

	public static void throwIllegalStateAfter(Object value, String prefix) {
		String message = new StringBuilder(prefix).append(value).toString();
		throw new IllegalStateException(message);
	}

	/**
	 * Throws a checked IOException without declaring it.
	 */
	public static void throwIOException(String message) {
		try {
			// The catch receives this very IOException and passes it to rethrow, which throws it
			// again unchanged, so the method never returns.
			throw new IOException(message);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public static void throwIllegalStateOf(Object value, String prefix) {
		String message = new StringBuilder(prefix).append(value).toString();
		throw new IllegalStateException(message);
	}

	public static void throwUnsupported(String message) {
		throw new UnsupportedOperationException(message);
	}

	public static void throwIllegalArgumentWithValue(Object value, String prefix) {
		String message = new StringBuilder(prefix).append(value).toString();
		throw new IllegalArgumentException(message);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Accepts every preference change without acting on it, so Android stores each new value.
		return true;
	}

	@Override
	public HttpClient createHttpClient() {
		// Each call builds a new client, so no client is shared between callers.
		final DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		params.setParameter(CoreProtocolPNames.USER_AGENT, "plirofories-oasth");
		// The setting oasth.server=host:port sends the map tiles through that local stand-in server
		// (stubs/server), as PliroforiesOasthApplication does with the app's other requests.
		if (System.getProperty("oasth.server") != null) {
			// HttpHost.create parses the property's host:port text, and DEFAULT_PROXY makes every
			// request from this client connect through that host.
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, HttpHost.create(System.getProperty("oasth.server")));
		}

		return httpClient;
	}

	public boolean isDynamicColorEnabled(Activity dynamicColorContext) {
		// Reads the activity's default shared preferences; when the key has never been written the
		// result is true.
		return PreferenceManager.getDefaultSharedPreferences(dynamicColorContext)
				.getBoolean("pref_key_use_dynamic_colors", true);
	}

	/**
	 * T is erased, so the cast is unchecked and callers need not declare the throwable: any
	 * throwable, checked or not, propagates unchanged. The RuntimeException return type only lets
	 * callers write "throw rethrow(...)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
