/*
 * Collects unrelated helpers behind several interfaces. They remove a registered location listener
 * locally and, if asked, through the location service binder. They convert hex or plain strings
 * into ConstantsHolder and parse TLS protocol names. They delete text around a collapsed cursor so
 * that any TrackingSpan it touches goes whole, and they check SSL sockets and find the class used
 * to build an OpenSslSocketAdapter. No method reads instance state, so no call order is required,
 * and the remaining overrides return fixed answers.
 */
package unnamed;

import android.app.Activity;
import android.os.Parcel;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;

import com.google.android.gms.internal.location.zzee;
import com.google.android.gms.internal.location.zzei;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;

public class PlatformHelper implements Converter, ContextKey, Hooks, PreferenceListener, Dispatcher, Validator {
    /**
     * The class has no instance fields, so these four instances behave the same and differ only by
     * identity.
     */
    public static final PlatformHelper INSTANCE = new PlatformHelper();
    public static final PlatformHelper DEFAULT = new PlatformHelper();
    public static final PlatformHelper SHARED = new PlatformHelper();
    public static final PlatformHelper GLOBAL = new PlatformHelper();

    /**
     * Removes the entry for listenerKey while holding the lock on request.listeners, so removal
     * and any remote unregistration happen while the map is locked. An unknown key completes the
     * callback with false at once. With unregisterRemotely false, only the local entry is dropped
     * and the callback gets true. Otherwise the callback is handed to a binder-side listener and
     * is not completed here.
     */
    public static void removeLocationUpdates(Request request, Payload listenerKey, boolean unregisterRemotely, CompletionCallback resultCallback) {
        synchronized (request.listeners) {
            LocationListenerEntry entry = (LocationListenerEntry) request.listeners.remove(listenerKey);
            if (entry == null) {
                resultCallback.complete(Boolean.FALSE);
                return;
            }
            // Runs on every path that found an entry, including the local-only one.
            entry.owner.getRegistration().listener = null;
            if (unregisterRemotely) {
                // Services that report locationFeature get a zzee request with a
                // TrackingOptionsListener. The others get a zzei request with a StatusListener,
                // sent under a different transaction code.
                if (request.hasFeature(BinarySearch.locationFeature)) {
                    BinderProxy v = (LocationService) request.getService();
                    int identityHashCode = System.identityHashCode(entry);
                    // The capacity is the hash's digit count plus 18, the length of the
                    // "ILocationListener@" prefix, so the builder never grows; a hash of 12345
                    // gives 23.
                    StringBuilder stringBuilder = new StringBuilder(String.valueOf(identityHashCode).length() + 18);
                    stringBuilder.append("ILocationListener@");
                    stringBuilder.append(identityHashCode);
                    zzee locationRequest = new zzee(1, null, entry, null, stringBuilder.toString());
                    TrackingOptionsListener trackingOptionsListener = new TrackingOptionsListener(Boolean.TRUE, resultCallback);
                    Parcel d = v.obtainParcel();
                    ParcelUtils.writeParcelable(d, locationRequest);
                    d.writeStrongBinder(trackingOptionsListener);
                    v.transact(d, 89);
                } else {
                    BinderProxy v = (LocationService) request.getService();
                    StatusListener statusListener = new StatusListener(resultCallback);
                    zzei locationRequest2 = new zzei(2, null, entry, null, null, statusListener, null);
                    Parcel d2 = v.obtainParcel();
                    ParcelUtils.writeParcelable(d2, locationRequest2);
                    v.transact(d2, 59);
                }
            } else {
                resultCallback.complete(Boolean.TRUE);
            }
        }
    }

    /**
     * The index is zero-based on input and one-based in the text, so i = 0 gives "parameter #1".
     */
    public String describeParameter(Method method, int i) {
        return "parameter #" + (i + 1);
    }

    /**
     * Throws AssertionError whatever the arguments are.
     */
    public Object invokeUnsupported(Object obj, Method method, Object[] objArr) throws Throwable {
        throw new AssertionError();
    }

    public boolean shouldIgnore(Method method) {
        return false;
    }

    /**
     * Accepts even lengths only. Characters 2i and 2i+1 form byte i, with the first supplying the
     * high four bits through hexDigit, and an empty string gives an empty array. Odd lengths go to
     * AppHttpFactory.throwIllegalArgument with the string in the message, and null is returned
     * only if that call returns.
     */
    public static ConstantsHolder decodeHex(String str) {
        if (str.length() % 2 == 0) {
            int i;
            int length = str.length() / 2;
            byte[] bArr = new byte[length];
            for (i = 0; i < length; i++) {
                int i2 = i * 2;
                bArr[i] = (byte) ((EmojiTextDelegate.hexDigit(str.charAt(i2)) << 4) + EmojiTextDelegate.hexDigit(str.charAt(i2 + 1)));
            }
            return new ConstantsHolder(bArr);
        }
        AppHttpFactory.throwIllegalArgument("Unexpected hex string: ".concat(str));
        return null;
    }

    public static ConstantsHolder toByteString(String str) {
        // Dereferences str so that a null argument fails with NullPointerException before
        // encoding.
        str.getClass();
        ConstantsHolder byteString = new ConstantsHolder(Objects.requireNonNull(str.getBytes(CharsetHolder.charset)));
        // Keeps the source string in the text field alongside its encoded bytes.
        byteString.text = str;
        return byteString;
    }

    /**
     * Maps exact protocol names to TlsVersion, with case-sensitive matching. Null fails at
     * getClass, and any other name goes to AppHttpFactory.throwIllegalArgumentMessage.
     */
    public static TlsVersion parseTlsVersion(String str) {
        str.getClass();
        switch (str) {
            case "TLSv1.1":
                return TlsVersion.TLS_1_1;
            case "TLSv1.2":
                return TlsVersion.TLS_1_2;
            case "TLSv1.3":
                return TlsVersion.TLS_1_3;
            case "SSLv3":
                return TlsVersion.SSL_3_0;
            case "TLSv1":
                return TlsVersion.TLS_1_0;
            default:
                AppHttpFactory.throwIllegalArgumentMessage("Unexpected TLS version: ".concat(str));
                return null;
        }
    }

    /**
     * Deletes text around the cursor, but only when the window touches at least one TrackingSpan;
     * the window then widens so each such span is deleted whole. Requires a non-null editable,
     * non-negative lengths and a collapsed selection. Lengths count chars, or code points when
     * inCodePoints is true, and a surrogate pair split by a window edge returns false with nothing
     * deleted.
     */
    public static boolean deleteSpanSurrounding(BatchEditor batchEditor, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int end;
                if (inCodePoints) {
                    // Step back over beforeLength code points; an unpaired surrogate yields -1.
                    int remaining = Math.max(beforeLength, 0);
                    int textLength = editable.length();
                    // For example, in "a😀b" (a at 0, the pair at 1-2, b at 3) with the cursor at 4
                    // and beforeLength 2, the walk passes b, then the whole pair, and ends with
                    // selectionStart 1.
                    findStart: {
                        if (selectionStart >= 0 && textLength >= selectionStart && remaining >= 0) {
                            // Each pass counts one code point. A plain char costs one; a low
                            // surrogate sets pendingLow, and the next char to the left must be its
                            // high surrogate. A lone high surrogate, or running off the start with
                            // a pair half read, makes the start invalid; otherwise running off the
                            // start clamps it to 0.
                            invalidStart: while (true) {
                                boolean pendingLow = false;
                                while (true) {
                                    if (remaining == 0) {
                                        break findStart;
                                    }
                                    if (--selectionStart < 0) {
                                        if (pendingLow) {
                                            break invalidStart;
                                        }
                                        selectionStart = 0;
                                        break findStart;
                                    }
                                    char charAt = editable.charAt(selectionStart);
                                    if (pendingLow) {
                                        if (!Character.isHighSurrogate(charAt)) {
                                            break invalidStart;
                                        }
                                        remaining--;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt)) {
                                        remaining--;
                                        continue;
                                    }
                                    if (Character.isHighSurrogate(charAt)) {
                                        break invalidStart;
                                    }
                                    pendingLow = true;
                                }
                            }
                        }
                        selectionStart = -1;
                    }
                    // Step forward over afterLength code points; an unpaired surrogate yields -1.
                    int remainingAfter = Math.max(afterLength, 0);
                    end = editable.length();
                    findEnd: {
                        if (selectionEnd >= 0 && end >= selectionEnd && remainingAfter >= 0) {
                            // Mirrors the backward walk. A high surrogate must be followed by a
                            // low one, and a lone low surrogate is invalid. Reaching the text end
                            // early keeps end at the text length unless a pair is half read.
                            invalidEnd: while (true) {
                                boolean pendingHigh = false;
                                while (true) {
                                    if (remainingAfter == 0) {
                                        end = selectionEnd;
                                        break findEnd;
                                    }
                                    if (selectionEnd >= end) {
                                        if (pendingHigh) {
                                            break invalidEnd;
                                        }
                                        break findEnd;
                                    }
                                    char charAt2 = editable.charAt(selectionEnd);
                                    if (pendingHigh) {
                                        if (!Character.isLowSurrogate(charAt2)) {
                                            break invalidEnd;
                                        }
                                        remainingAfter--;
                                        selectionEnd++;
                                        break;
                                    }
                                    if (!Character.isSurrogate(charAt2)) {
                                        remainingAfter--;
                                        selectionEnd++;
                                        continue;
                                    }
                                    if (Character.isLowSurrogate(charAt2)) {
                                        break invalidEnd;
                                    }
                                    selectionEnd++;
                                    pendingHigh = true;
                                }
                            }
                        }
                        end = -1;
                    }
                    if (selectionStart == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // Char mode only clamps the window to the text; for example, cursor 3 with
                    // beforeLength 5 gives start 0.
                    selectionStart = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // With no span reported for the window, nothing is deleted and false is returned,
                // even though the window itself was valid.
                TrackingSpan[] trackingSpanArr = editable.getSpans(selectionStart, end, TrackingSpan.class);
                if (trackingSpanArr != null && trackingSpanArr.length > 0) {
                    int length = trackingSpanArr.length;
                    for (int i8 = 0; i8 < length; i8++) {
                        TrackingSpan trackingSpan = trackingSpanArr[i8];
                        int spanStart = editable.getSpanStart(trackingSpan);
                        int spanEnd = editable.getSpanEnd(trackingSpan);
                        // The window grows to cover each span fully. For example, cursor 5 with
                        // beforeLength 1 gives [4, 5], and a span over [2, 6] widens that to [2,
                        // 6].
                        selectionStart = Math.min(spanStart, selectionStart);
                        end = Math.max(spanEnd, end);
                    }
                    // Clamped again because the widened bounds now come from span positions rather
                    // than the checked window.
                    int deleteStart = Math.max(selectionStart, 0);
                    int deleteEnd = Math.min(end, editable.length());
                    batchEditor.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    batchEditor.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Object cast(Object obj) {
        // A plain cast: any non-CastTarget throws ClassCastException, while null passes through
        // unchanged.
        return (CastTarget) obj;
    }

    @Override
    public boolean isGmsConscrypt(SSLSocket sSLSocket) {
        // Compares the socket's runtime class name with this package prefix, so only sockets from
        // classes under that package match.
        String androidProviderInstaller = "com.google.android.gms.org.conscrypt.";
        return StringsBase.startsWith(sSLSocket.getClass().getName(), androidProviderInstaller, false);
    }

    @Override
    public SslSocketAdapter buildSocketAdapter(SSLSocket sSLSocket) throws NoSuchMethodException {
        Class cls;
        Class cls2 = sSLSocket.getClass();
        Class cls3 = cls2;
        while (true) {
            cls = cls3;
            if (cls.getSimpleName().equals("OpenSSLSocketImpl")) {
                break;
            }
            cls3 = cls.getSuperclass();
            if (cls3 == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + cls2);
            }
        }
        return new OpenSslSocketAdapter(cls);
    }

    @Override
    public boolean isEnabled(Activity activity) {
        return true;
    }
}
