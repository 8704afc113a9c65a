/*
 * Groups several unrelated helpers behind one class whose instance behaviour is chosen by the mode
 * number, with shared instances for modes 0 to 5. Instances convert responses and build preference
 * summaries, while static methods manage CipherSuite.INSTANCES, map protocol names and run a
 * timeout heap. scheduleTimeout inserts into the heap in PooledResource.Companion and signals
 * poolCondition; awaitTimeout waits on that condition and removes the earliest due entry.
 */
package unnamed;

import android.text.Html;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.norlatia.oasth.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteParser implements Converter, ContextKey, Callback, Listener, Handler {
    public static SiteParser primary;
    public static SiteParser secondary;
    public static final SiteParser MODE_0 = new SiteParser(0);
    public static final SiteParser MODE_1 = new SiteParser(1);
    public static final SiteParser MODE_2 = new SiteParser(2);
    public static final SiteParser MODE_3 = new SiteParser(3);
    public static final SiteParser MODE_4 = new SiteParser(4);
    public static final SiteParser MODE_5 = new SiteParser(5);
    public final int mode;

    public SiteParser(int mode) {
        this.mode = mode;
    }

    public SiteParser(int mode, Object argument) {
        this.mode = mode;
    }

    public boolean accepts(CharSequence charSequence) {
        return false;
    }

    @Override
    public void onEvent(int code, Object value) {

    }

    @Override
    public Object convert(Object response) {
        switch (mode) {
            case 0:
                return response.toString();
            default:
                ((CloseableResource) response).close();
                return LegacyFactory.INSTANCE;
        }
    }

    @Override
    public void onComplete() {
    }

    public synchronized CipherSuite getCipherSuite(String s) {
        LinkedHashMap instances = CipherSuite.INSTANCES;
        CipherSuite cipherSuite = (CipherSuite) instances.get(s);
        if (cipherSuite == null) {
            // Look the suite up again under its alternate TLS_/SSL_ prefix.
            cipherSuite = (CipherSuite) instances.get(StringsBase.startsWith(s, "TLS_", false) ? "SSL_".concat(s.substring(4))
                    : StringsBase.startsWith(s, "SSL_", false) ? "TLS_".concat(s.substring(4)) : s);
            if (cipherSuite == null) {
                cipherSuite = new CipherSuite(s);
            }
            // The result is stored under the name as requested, so a later lookup of a TLS_ name
            // hits directly even when it was first found under its SSL_ spelling.
            instances.put(s, cipherSuite);
        }
        return cipherSuite;
    }

    /**
     * Unlike getCipherSuite, this always creates a new suite and overwrites any entry already
     * stored under javaName.
     */
    public static final CipherSuite register(SiteParser owner, String javaName) {
        CipherSuite cipherSuite = new CipherSuite(javaName);
        CipherSuite.INSTANCES.put(javaName, cipherSuite);
        return cipherSuite;
    }

    public static final void scheduleTimeout(PooledResource timeout) {
        DayEntries queue = PooledResource.Companion;
        // The first scheduled timeout creates the pool head and starts a daemon watchdog thread,
        // so that thread won't keep the process alive.
        if (PooledResource.poolHead == null) {
            PooledResource.poolHead = new PooledResource();
            Thread taskQueue = new Watchdog("Okio Watchdog");
            taskQueue.setDaemon(true);
            taskQueue.start();
        }
        long nanoTime = System.nanoTime();
        long timeoutNanos = timeout.timeoutNanos;
        boolean hasDeadline = timeout.hasDeadline;
        // With both a timeout and a deadline the earlier one wins: now 1000, timeoutNanos 500,
        // deadline 1200 gives min(500, 200) + 1000 = 1200.
        if (timeoutNanos != 0 && hasDeadline) {
            timeout.idleAtNanos = Math.min(timeoutNanos, timeout.deadlineNanoTime() - nanoTime) + nanoTime;
        } else if (timeoutNanos != 0) {
            timeout.idleAtNanos = nanoTime + timeoutNanos;
        } else {
            if (!hasDeadline) {
                throw new AssertionError();
            }
            timeout.idleAtNanos = timeout.deadlineNanoTime();
        }
        DayEntries companion = PooledResource.Companion;
        // The heap is 1-based, so the new size is also the slot the timeout is inserted into.
        int size = companion.size + 1;
        companion.size = size;
        PooledResource[] heap = (PooledResource[]) companion.heap;
        // With a length of 8 and size becoming 8, the array doubles to 16 so slot 8 exists.
        if (size == heap.length) {
            // Grow the backing array before inserting.
            PooledResource[] grown = new PooledResource[size * 2];
            ArrayUtil.copyInto(heap, grown, 0, 0, heap.length);
            companion.heap = grown;
        }
        companion.insertAt(size, timeout);
        // A timeout that lands at index 1 is now the earliest, so a thread blocked in awaitTimeout
        // is signalled to recompute its wait.
        if (timeout.poolIndex == 1) {
            PooledResource.poolCondition.signal();
        }
    }

    public static Protocol parseProtocol(String str) {
        if (str.equals("http/1.0")) {
            return Protocol.HTTP_1_0;
        } else if (str.equals("http/1.1")) {
            return Protocol.HTTP_1_1;
        } else if (str.equals("h2_prior_knowledge")) {
            return Protocol.H2_PRIOR_KNOWLEDGE;
        } else if (str.equals("h2")) {
            return Protocol.HTTP_2;
        } else if (str.equals("spdy/3.1")) {
            return Protocol.SPDY_3;
        } else if (str.equals("quic")) {
            return Protocol.QUIC;
        } else if (StringsBase.startsWith(str, "h3", false)) {
            return Protocol.HTTP_3;
        } else {
            AppHttpFactory.throwIOException("Unexpected protocol: ".concat(str));
            return null;
        }
    }

    public static PooledResource awaitTimeout() throws InterruptedException {
        DayEntries companion = PooledResource.Companion;
        // Index 1 of the heap holds the earliest scheduled timeout.
        PooledResource timeout = ((PooledResource[]) companion.heap)[1];
        // With nothing scheduled, wait up to keepAliveMillis; poolHead is returned only if the
        // heap is still empty and the full keep-alive time has passed, otherwise null.
        if (timeout == null) {
            long nanoTime = System.nanoTime();
            PooledResource.poolCondition.await(PooledResource.keepAliveMillis, TimeUnit.MILLISECONDS);
            if (((PooledResource[]) companion.heap)[1] == null && System.nanoTime() - nanoTime >= PooledResource.keepAliveNanos) {
                return PooledResource.poolHead;
            }
            return null;
        }
        long nanoTime = System.nanoTime();
        long awaitNanos = timeout.idleAtNanos - nanoTime;
        // Not yet due: wait the remaining time and return null, since the wake-up may come from an
        // earlier timeout being scheduled; idleAtNanos 5000 at now 4200 waits 800 ns.
        if (awaitNanos > 0) {
            PooledResource.poolCondition.await(awaitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        companion.remove(timeout);
        timeout.enterCount = 2;
        return timeout;
    }

    public CharSequence getSummary(Preference preference) {
        switch (mode) {
            // Mode 8 shows the edit-text value, or the not_set string when it is null or empty.
            case 8: {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                return TextUtils.isEmpty(editTextPreference.mText) ? editTextPreference.mContext.getString(R.string.not_set) : editTextPreference.mText;
            }
            default: {
                // Other modes show the list entry matching the current value, falling back to
                // not_set when the value has no entry, entries is null or the entry is empty.
                ListPreference listPreference = (ListPreference) preference;
                CharSequence[] entries = listPreference.mEntries;
                int index = listPreference.findIndexOfValue(listPreference.mValue);
                CharSequence charSequence = null;
                CharSequence entry = index >= 0 && entries != null ? entries[index] : null;
                if (!TextUtils.isEmpty(entry)) {
                    int index2 = listPreference.findIndexOfValue(listPreference.mValue);
                    if (index2 >= 0 && entries != null) {
                        charSequence = entries[index2];
                    }
                } else {
                    charSequence = listPreference.mContext.getString(R.string.not_set);
                }
                return charSequence;
            }
        }
    }
}
