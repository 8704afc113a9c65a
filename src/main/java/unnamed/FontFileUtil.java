/*
 * Gathers static helpers for copying a raw resource or stream into a uniquely named cache file,
 * memory-mapping a content URI, reading a bounded numeric system property, and building messages
 * leniently. The file helpers are meant to be chained: getTempFile reserves an empty file, and
 * copyResourceToFile or copyStreamToFile then fills it. getIntProperty narrows getLongProperty,
 * which parses the property text by hand and throws on bad or out-of-range values. formatTemplate
 * relies on safeToString so that an argument whose toString throws cannot break the message. The
 * class also serves as an AnimationCallback base whose start and end hooks are empty.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds static file, property and formatting helpers. Subclasses must implement
 * onLoadFailed and onFontLoaded; onLoadStart and onLoadEnd do nothing unless overridden.
 */
public abstract class FontFileUtil implements AnimationCallback {
    /**
     * Copies the content of the given raw resource to a given file.
     */
    public static boolean copyResourceToFile(File file, Resources res, int id) {
        // Declared outside the try so the finally block can close it; it stays null if
        // openRawResource throws, and then there is nothing to close.
        InputStream is = null;
        try {
            is = res.openRawResource(id);
            // The result is copyStreamToFile's: true after a full copy, false on an I/O error
            // during the copy.
            return copyStreamToFile(file, is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Exception - Ignore.
                }
            }
        }
    }

    /**
     * Copies the content of the given InputStream to a given File.
     */
    public static boolean copyStreamToFile(File file, InputStream is) {
        // Disk writes are allowed for this thread only while copying, and the previous policy is
        // restored in the finally block on both success and failure.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;
        try {
            // Passing false truncates any existing content, so the file ends up holding only this
            // stream's bytes.
            os = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            // Copies in 1024-byte chunks until read returns -1; only the readLen bytes actually
            // read are written. The input stream is not closed here, so the caller keeps ownership
            // of it.
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            // The file may already hold a partial copy at this point; the caller only sees false.
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Exception - Ignore.
                }
            }
            StrictMode.setThreadPolicy(old);
        }
    }

    /**
     * Creates a new empty file in the cache directory, or returns null if none could be created.
     */
    public static File getTempFile(Context context) {
        File file = context.getCacheDir();
        if (file == null) {
            return null;
        }
        // Adding the process and thread ids keeps names from different processes and threads
        // apart, so concurrent callers do not keep colliding on the same numbered names.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File tempFile = new File(file, prefix + i);
            try {
                // createNewFile returns false when the name already exists, so the loop moves on
                // to the next suffix; after 100 failed names, null is returned.
                boolean succeeded = tempFile.createNewFile();
                if (succeeded) {
                    return tempFile;
                }
            } catch (IOException e) {
                // Failed to create file, try next.
            }
        }
        return null;
    }

    public static MappedByteBuffer mmap(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // Opens the URI read-only; a null descriptor or any IOException yields null rather than an
        // exception.
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r", null)) {
            if (fd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                // Maps the whole content from offset 0 to its current size. A mapping stays valid
                // after its channel is closed, so both try-with-resources blocks can release their
                // handles before the buffer is used.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns defaultValue without any range check when the property is unset or cannot be read; a
     * value that is present but malformed or outside min..max throws IllegalStateException.
     */
    public static final long getLongProperty(String key, long defaultValue, long min, long max) {
        // Only read so that Constants gets loaded
        int i = Constants.initToken;
        Long value = null;
        String stringValue = null;
        try {
            stringValue = System.getProperty(key);
        } catch (SecurityException e) {
            // ignored
        }
        if (stringValue == null) {
            return defaultValue;
        }
        RadixUtil.checkRadix(10);
        int length = stringValue.length();
        // Parses a decimal long, accumulating negatively to cover Long.MIN_VALUE
        parse:
        {
            if (length != 0) {
                int index = 0;
                char firstChar = stringValue.charAt(0);
                int cmp = CompareUtil.compare(firstChar, 48);
                long limit = -Long.MAX_VALUE;
                boolean isNegative;
                // When CompareUtil ranks the first character below 48, only '+' or '-' followed by
                // more text is accepted, and either sign moves index past the first character. '-'
                // widens the limit to Long.MIN_VALUE so that "-9223372036854775808" fits.
                if (cmp < 0) {
                    isNegative = true;
                    if (length == 1) {
                        break parse;
                    }
                    if (firstChar != '+') {
                        if (firstChar != '-') {
                            break parse;
                        }
                        limit = Long.MIN_VALUE;
                        index = 1;
                    } else {
                        isNegative = false;
                        index = 1;
                    }
                } else {
                    isNegative = false;
                }
                long result = 0L;
                // Long.MIN_VALUE / 36
                long limitBeforeMul = -256204778801521550L;
                // Digits build a negative result: result = result * 10 - digit. For "-42", result
                // goes 0 to -4 to -42 and is kept as is; for "42", it reaches -42 and is negated
                // to 42. Any non-digit leaves value null, which leads to the exception below.
                while (true) {
                    if (index >= length) {
                        if (isNegative) {
                            value = result;
                            break;
                        }
                        value = -result;
                        break;
                    }
                    int digit = Character.digit(stringValue.charAt(index), 10);
                    if (digit < 0) {
                        break;
                    }
                    // The first time result drops below the coarse bound, that bound is replaced
                    // with limit / 10 and checked again. Once it has been replaced, any further
                    // drop below it ends the parse, because multiplying by 10 would overflow.
                    if (result < limitBeforeMul) {
                        if (limitBeforeMul != -256204778801521550L) {
                            break;
                        }
                        limitBeforeMul = limit / 10L;
                        if (result < limitBeforeMul) {
                            break;
                        }
                    }
                    long multiplied = result * 10L;
                    long digitValue = digit;
                    // Rejects the step if subtracting the digit would pass the limit. For a
                    // positive value, limit is -Long.MAX_VALUE, so "9223372036854775808" fails
                    // here.
                    if (multiplied < limit + digitValue) {
                        break;
                    }
                    result = multiplied - digitValue;
                    index++;
                }
            }
        }
        // This happens for an empty string, a sign alone, any non-digit, or an overflow.
        if (value == null) {
            throw new IllegalStateException(("System property '" + key + "' has unrecognized value '" + stringValue + "'").toString());
        }
        long longValue = value;
        if (min <= longValue && max >= longValue) {
            return longValue;
        } else {
            throw new IllegalStateException(("System property '" + key + "' should be in range " + min + ".." + max + ", but is '" + longValue + "'").toString());
        }
    }

    public static int getIntProperty(int defaultValue, String key, int defaultsMask) {
        // Bit 8 of the mask selects Integer.MAX_VALUE as the upper bound
        long j = getLongProperty(key, defaultValue, 1L, (defaultsMask & 8) != 0 ? Integer.MAX_VALUE : 2097150);
        return (int) j;
    }

    public static String formatTemplate(String template, Object... args) {
        int builderLength;
        // Reserves 16 extra characters per argument as a sizing guess; the builder grows if more
        // are needed.
        StringBuilder builder = new StringBuilder(template.length() + (16 * args.length));
        int i = 0;
        int templateStart = 0;
        while (true) {
            builderLength = args.length;
            if (i >= builderLength) {
                break;
            }
            // Each "%s" is replaced by the next argument in order. Once the arguments run out, any
            // "%s" left in the template is copied through unchanged.
            int indexOf = template.indexOf("%s", templateStart);
            if (indexOf != -1) {
                builder.append(template, templateStart, indexOf);
                Object obj = args[i];
                builder.append(safeToString(obj));
                templateStart = indexOf + "%s".length();
                i++;
            } else {
                break;
            }
        }
        builder.append(template, templateStart, template.length());
        // Arguments with no placeholder are appended in brackets, so formatTemplate("a%sb", 1, 2)
        // gives "a1b [2]".
        if (i < builderLength) {
            String key = " [";
            while (i < args.length) {
                builder.append(key);
                int next = i + 1;
                Object obj2 = args[i];
                builder.append(safeToString(obj2));
                i = next;
                key = ", ";
            }
            builder.append(']');
        }
        return builder.toString();
    }


    /**
     * Checks only the first i slots, so i must not exceed objArr.length. The message names the
     * first null index, e.g. "at index 3".
     */
    public static void checkElementsNotNull(Object[] objArr, int i) {
        for (int index = 0; index < i; index++) {
            if (objArr[index] == null) {
                String tmpStr = String.valueOf(index);
                StringBuilder sb = new StringBuilder(tmpStr.length() + 9);
                sb.append("at index ");
                sb.append(tmpStr);
                String toString = sb.toString();
                throw new NullPointerException(toString);
            }
        }
    }

    /**
     * Never lets toString's exception escape. null gives "null", and a throwing toString is logged
     * at WARNING and replaced by text such as "<ClassName@1a2b threw ExceptionClass>", built from
     * the identity hash code.
     */
    public static String safeToString(Object obj) {
        StringBuilder sb;
        if (obj == null) {
            return "null";
        }
        try {
            return obj.toString();
        } catch (Exception e) {
            String className = obj.getClass().getName();
            String hexHashCode = Integer.toHexString(System.identityHashCode(obj));
            sb = new StringBuilder(String.valueOf(className).length() + 1 + String.valueOf(hexHashCode).length());
            sb.append(className);
            sb.append('@');
            sb.append(hexHashCode);
            String objectToString = sb.toString();
            Logger logger = Logger.getLogger("com.google.common.base.Strings");
            Level level = Level.WARNING;
            StringBuilder message = new StringBuilder();
            message.append("Exception during lenientFormat for ");
            message.append(objectToString);
            String str = message.toString();
            logger.logp(level, "com.google.common.base.Strings", "lenientToString", str, e);
            String eClName = e.getClass().getName();
            StringBuilder sb2 = new StringBuilder(eClName.length() + 2 + objectToString.length() + eClName.length() + 1);
            sb2.append("<");
            sb2.append(objectToString);
            sb2.append(" threw ");
            sb2.append(eClName);
            sb2.append(">");
            return sb2.toString();
        }

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    public abstract void onLoadFailed(int i);

    public abstract void onFontLoaded(Typeface typeface, boolean isCache);
}
