package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds static file, schedule, property and formatting helpers. Subclasses must implement
 * onLoadFailed and onFontLoaded; onLoadStart and onLoadEnd do nothing unless overridden.
 */
public abstract class FontFileUtil implements AnimationCallback {
    /**
     * Copies the content of the given raw resource to a given file.
     */
    public static boolean copyResourceToFile(File file, Resources res, int id) {
        InputStream is = null;
        try {
            is = res.openRawResource(id);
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
        // Disk writes are allowed on the calling thread only for the length of the copy. The
        // finally block restores the previous policy on both success and failure.
        StrictMode.ThreadPolicy old = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;
        try {
            // Passing false truncates an existing file instead of appending to it.
            os = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            // The caller's input stream is read to its end but not closed here; closing it is the
            // caller's job.
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            // An IOException gives false instead of propagating, and the file may already hold
            // part of the data.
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
     * Returns every "day" value in cursor order, plus the index of the first row whose label fits
     * the current service day. The first matching row wins, so row order in the cursor decides
     * between labels that match on the same day.
     */
    public static DayEntries loadDayEntries(Cursor cursor) {

        // Shift the clock back 4.5 hours so that times before 04:30 still count as the previous day
        Calendar calendar = Calendar.getInstance();
        // 16200000 ms is 4.5 h, or 270 min, the same cutoff createDepartureSchedule uses. For
        // example, Saturday 02:00 becomes Friday 21:30, so FRIDAY rules still apply.
        calendar.setTimeInMillis(calendar.getTimeInMillis() - 16200000L);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        boolean isUpToThursday = week == Calendar.MONDAY
                ||
                week == Calendar.TUESDAY
                ||
                week == Calendar.WEDNESDAY
                ||
                week == Calendar.THURSDAY;
        boolean isFromTuesday =
                ( week == Calendar.TUESDAY
                        ||
                        week == Calendar.WEDNESDAY
                        ||
                        week == Calendar.THURSDAY
                        ||
                        week == Calendar.FRIDAY );
        // Friday is added here, so isWeekDay covers Monday to Friday, while isUpToThursday stops
        // at Thursday.
        boolean isWeekDay = isUpToThursday || week == Calendar.FRIDAY;
        boolean isWeekend = week == Calendar.SATURDAY || week == Calendar.SUNDAY;
        // Weekday and weekend together cover all seven days, so this is true on every day.
        boolean isAnyDay = isWeekDay || isWeekend;
        int selectedPosition = -1;

        // Cursor positions run from 0 to getCount()-1, so each row's position can index this array
        // directly.
        String[] expandArrays1 = new String[cursor.getCount()];

        // With an empty cursor, isAfterLast is already true, so the loop is skipped and an empty
        // array is returned.
        cursor.moveToFirst();
        while( !cursor.isAfterLast() ) {
            expandArrays1[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("day"));

            if (selectedPosition == -1) {
                // equals is called on the column value, so every row's "day" must be non-null.
                if (expandArrays1[cursor.getPosition()].equals("\u039f\u039b\u0395\u03a3 \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u0399\u039f\u03a3") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039f\u039a\u03a4-\u039c\u0391\u0399") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f - \u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u039f\u039a\u03a4-\u039c\u0391\u0399") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u039f\u039a\u03a4\u03a9\u0392\u03a1\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0395\u03a9\u03a3 \u03a0\u0395\u039c\u03a0\u03a4\u0397") && isUpToThursday)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397") && week == Calendar.FRIDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f") && (week == Calendar.FRIDAY || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u03a7") && (isWeekDay || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f -\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u03a7") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f-\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u03a7") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397-\u0391\u03a1\u0393\u0399\u0395\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0391\u03a0\u03a1\u0399\u039b\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039c\u0397 \u03a3\u03a7\u039f\u039b\u0399\u039a\u0397") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039c\u0397 \u03a3\u03a7\u039f\u039b\u0399\u039a\u0397 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d-\u03a3\u0395\u03a0\u03a4 45") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && week == Calendar.MONDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a4\u03a1\u0399\u03a4\u0397 \u0395\u03a9\u03a3 \u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397 \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && isFromTuesday)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0399\u039f\u03a5\u039d\u0399\u039f\u03a3") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f-\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0399\u039f\u03a5\u039d & \u03a3\u0395\u03a0\u03a4") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a3") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039f\u039b\u0395\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a3-\u03a3\u0395\u03a0\u03a4\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 - \u03a7 \u0395\u039a\u03a4\u039f\u03a3 \u0399\u039f\u03a5\u039d\u0399\u039f\u03a5") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039c\u0397 \u03a3\u03a7\u039f\u039b\u0399\u039a\u0397") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u039d\u039f\u0395\u039c\u0392\u03a1\u0399\u039f\u03a3-\u039c\u0391\u03a1\u03a4\u0399\u039f\u03a3") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u039f\u039a\u03a4-\u039c\u0391\u0399") && week == Calendar.MONDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a4\u03a1\u0399\u03a4\u0397 \u0395\u03a9\u03a3 \u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397 \u039f\u039a\u03a4-\u039c\u0391\u0399") && isFromTuesday)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0398") && week == Calendar.MONDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391-\u03a4\u0395\u03a4\u0391\u03a1\u03a4\u0397 \u0398") && (week == Calendar.MONDAY || week == Calendar.WEDNESDAY))
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u0394\u0395\u03a5\u03a4\u0395\u03a1\u0391 \u0395\u03a9\u03a3 \u03a0\u0395\u039c\u03a0\u03a4\u0397 \u0398") && isUpToThursday)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a4\u03a1\u0399\u03a4\u0397 \u0395\u03a9\u03a3 \u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0398") && (isFromTuesday || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a4\u03a1-\u03a0\u0395\u039c-\u03a0\u0391\u03a1 \u0398") && (week == Calendar.TUESDAY || week == Calendar.THURSDAY || week == Calendar.FRIDAY))
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a4\u0395\u03a4\u0391\u03a1\u03a4\u0397 \u0398") && week == Calendar.WEDNESDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a0\u0391\u03a1\u0391\u03a3\u039a\u0395\u03a5\u0397 \u0398") && week == Calendar.FRIDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f -\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0398") && isAnyDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397 \u0398") && isWeekDay)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u0391\u0398\u0397\u039c\u0395\u03a1\u0399\u039d\u0397-\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0398") && (isWeekDay || week == Calendar.SATURDAY))
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f \u0398") && week == Calendar.SATURDAY)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u03a3\u0391\u0392\u0392\u0391\u03a4\u039f-\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397 \u0398") && isWeekend)
                    selectedPosition = cursor.getPosition();
                else if (expandArrays1[cursor.getPosition()].equals("\u039a\u03a5\u03a1\u0399\u0391\u039a\u0397-\u0391\u03a1\u0393\u0399\u0395\u03a3 \u0398") && week == Calendar.SUNDAY)
                    selectedPosition = cursor.getPosition();
            }
            cursor.moveToNext();
        }
        // When no label matches, and also when the cursor is empty, the first row is selected.
        if (selectedPosition == -1) {

            selectedPosition = 0;
        }

        DayEntries de = new DayEntries();
        de.days = expandArrays1;
        de.selectedPosition = selectedPosition;
        return de;
    }

    /**
     * Creates a new empty file in the cache directory, or returns null if none could be created.
     */
    public static File getTempFile(Context context) {
        File file = context.getCacheDir();
        if (file == null) {
            return null;
        }
        // Adding the pid and tid to the name keeps threads and processes from competing for the
        // same names.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File tempFile = new File(file, prefix + i);
            try {
                // createNewFile creates the file atomically and returns false if it already
                // exists, so only an unused name is ever handed out.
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

    /**
     * Collects every comma-separated minute value from all rows into one ascending list. Each
     * entry is formatted as HH:MM, and the first entry at or after the current time is marked as
     * the next one. Returns null when no row gives any times.
     */
    public static DepartureSchedule createDepartureSchedule(Cursor cursor, final LineInfo LineExt, boolean isEnabledInOut) {
        Calendar calendar = Calendar.getInstance();
        // The current time in minutes since midnight. For example, 13:05 gives 785.
        int p = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        // Times up to 04:30 belong to the previous service day
        if (p <= 270) {
            // Shifting early hours by one day keeps after-midnight times after late-evening ones.
            // For example, 00:15 becomes 15 + 1440 = 1455, which is later than 23:50 = 1430.
            p = p + 1440;
        }

        cursor.moveToFirst();
        TimeSlot[] cursorTimeArray = null;
        while (!cursor.isAfterLast()) {
            String[] stringArray;
            String name=null;
            try {
                String minutes = cursor.getString(cursor.getColumnIndex("minutes"));
                // The column must hold plain decimal integers separated only by commas. A space or
                // an empty item makes parseInt throw NumberFormatException, which is not caught.
                stringArray = minutes.split(",");
                if (isEnabledInOut) {
                    name = cursor.getString(cursor.getColumnIndex("Grammi"));
                }else name=LineExt.name;

            } catch (CursorIndexOutOfBoundsException e) {
                // A row whose read throws this exception is skipped instead of ending the loop.
                stringArray = null;
            }
            if (stringArray != null) {
                TimeSlot[] rowTimes = new TimeSlot[stringArray.length];
                for (int k = 0; k < stringArray.length; k++) {
                    int value = Integer.parseInt(stringArray[k]);
                    if (value <= 270) {
                        // This uses the same 270-minute cutoff as the current time, so departures
                        // and "now" are compared on one shifted scale.
                        value = value + 1440;
                    }
                    TimeSlot entry = new TimeSlot();
                    entry.minutes=value;
                    entry.line=name;

                    rowTimes[k] = entry;
                }
                // Arrays.sort on objects relies on TimeSlot's own ordering. The merge below
                // assumes that ordering is by ascending minutes.
                Arrays.sort(rowTimes);
                if (cursorTimeArray != null) {
                    // Merge the sorted times of this row into the times collected so far
                    TimeSlot[] newArray = new TimeSlot[cursorTimeArray.length + rowTimes.length];
                    int oldIndex = 0, newIndex = 0;
                    for (int j = 0; j < newArray.length; j++) {
                        if (oldIndex < cursorTimeArray.length && newIndex < rowTimes.length) {
                            // On equal minutes, the entry from the newer row goes first.
                            if (rowTimes[newIndex].minutes <= cursorTimeArray[oldIndex].minutes)
                                newArray[j] = rowTimes[newIndex++];
                            else
                                newArray[j] = cursorTimeArray[oldIndex++];
                        } else if (oldIndex < cursorTimeArray.length) {
                            newArray[j] = cursorTimeArray[oldIndex++];
                        } else if (newIndex < rowTimes.length) {
                            newArray[j] = rowTimes[newIndex++];
                        }
                    }
                    cursorTimeArray = newArray;
                } else {
                    cursorTimeArray = rowTimes;
                }
            }
            cursor.moveToNext();
        }
        if (cursorTimeArray == null) {
            return null;
        }

        String closestTime = null;
        String[] nextTimes = new String[cursorTimeArray.length];
        int closestTimeRef = -1;
        int closestSeconds = -1;

        for (int j = 0; j < cursorTimeArray.length; j++) {
            // This is still the shifted value, so it can be compared with the shifted current time
            // p.
            int currentSeconds = cursorTimeArray[j].minutes;
            StringBuilder time = new StringBuilder();


            int passedMinutes = cursorTimeArray[j].minutes;
            String PassedTrip=cursorTimeArray[j].line;
            if (passedMinutes >=1440){
                passedMinutes-=1440;
                // Writes the unshifted value back into the merged entry. For example, 1455 becomes
                // 15, which formats as "00:15".
                cursorTimeArray[j].minutes=passedMinutes;
            }

            if (passedMinutes / 60 <= 9) {
                time.append("0");
            }

            time.append(passedMinutes / 60);
            time.append(":");
            if (passedMinutes % 60 <= 9) {
                time.append("0");
            }
            time.append(passedMinutes % 60);
            // The line name is appended only for departures of another line. This can only happen
            // when isEnabledInOut read names from the "Grammi" column.
            if (!LineExt.name.equals(PassedTrip)){
                time.append(" (");
                time.append(PassedTrip);
                time.append(")");
            }

            nextTimes[j] = time.toString();
            // The list is sorted, so the first entry not before p is the earliest upcoming one. A
            // departure at exactly the current minute counts as upcoming.
            if (((currentSeconds - p) >= 0) && closestTime == null) {
                closestTime = nextTimes[j];
                closestTimeRef = j;
                closestSeconds = currentSeconds;
            }
        }

        DepartureSchedule ds = new DepartureSchedule();
        ds.times = nextTimes;
        ds.nextTime = closestTime;
        // This stays on the shifted scale, so it can be 1440 or more. If no departure lies ahead,
        // nextTime is null and nextMinutes and nextIndex are both -1.
        ds.nextMinutes = closestSeconds;
        ds.nextIndex = closestTimeRef;
        return ds;
    }

    /**
     * Maps the whole content of the URI read-only. Returns null if the resolver gives no
     * descriptor or if opening or mapping fails with an IOException.
     */
    public static MappedByteBuffer mmap(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r", null)) {
            if (fd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                // The mapping stays valid after the channel and descriptor are closed by
                // try-with-resources. A size above Integer.MAX_VALUE makes map throw
                // IllegalArgumentException, which is not caught.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A missing property, or one hidden by a SecurityException, returns defaultValue without a
     * range check. A value that is present must parse as a decimal long and lie within min..max
     * inclusive; otherwise IllegalStateException is thrown.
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
                // A first character below '0' can only be a sign. A lone sign, or any other
                // character there, leaves value null.
                if (cmp < 0) {
                    isNegative = true;
                    if (length == 1) {
                        break parse;
                    }
                    if (firstChar != '+') {
                        if (firstChar != '-') {
                            break parse;
                        }
                        // Only a '-' sign allows the limit to reach Long.MIN_VALUE. Without it,
                        // the limit is -Long.MAX_VALUE, so "9223372036854775808" is rejected.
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
                while (true) {
                    if (index >= length) {
                        if (isNegative) {
                            value = result;
                            break;
                        }
                        // Digits are accumulated as a negative number and the sign is flipped at
                        // the end. For example, "12" builds -1 and then -12 and returns 12, while
                        // "-12" returns -12 as it is.
                        value = -result;
                        break;
                    }
                    int digit = Character.digit(stringValue.charAt(index), 10);
                    // Any non-digit character, including a trailing space, stops the parse and
                    // leaves value null.
                    if (digit < 0) {
                        break;
                    }
                    if (result < limitBeforeMul) {
                        // The first time the coarse bound is crossed, it is tightened to limit /
                        // 10 and checked again. Any later crossing means the next multiplication
                        // would overflow.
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
                    // This check rejects result*10 - digit when it would go below the limit, so
                    // the subtraction can never wrap.
                    if (multiplied < limit + digitValue) {
                        break;
                    }
                    result = multiplied - digitValue;
                    index++;
                }
            }
        }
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

    /**
     * Replaces each "%s" with the next argument, in order; no other format specifiers are
     * recognised. For example, ("a %s b %s", 1) gives "a 1 b %s", and ("x %s", 1, 2, 3) gives "x 1
     * [2, 3]".
     */
    public static String formatTemplate(String template, Object... args) {
        int builderLength;
        // Sixteen characters per argument is only a capacity hint; the builder grows if needed.
        StringBuilder builder = new StringBuilder(template.length() + (16 * args.length));
        int i = 0;
        int templateStart = 0;
        while (true) {
            builderLength = args.length;
            if (i >= builderLength) {
                break;
            }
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
        // Arguments left over after the template runs out of placeholders are appended in
        // brackets, so none are dropped.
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
     * Only the first i elements are checked. If i exceeds the array length, an
     * ArrayIndexOutOfBoundsException is thrown first.
     */
    public static void checkElementsNotNull(Object[] objArr, int i) {
        for (int index = 0; index < i; index++) {
            if (objArr[index] == null) {
                String tmpStr = String.valueOf(index);
                // The 9 extra characters are the length of "at index ".
                StringBuilder sb = new StringBuilder(tmpStr.length() + 9);
                sb.append("at index ");
                sb.append(tmpStr);
                String toString = sb.toString();
                throw new NullPointerException(toString);
            }
        }
    }

    /**
     * Never throws because of a failing toString. Null gives "null". An Exception from toString is
     * logged at WARNING and replaced by "<ClassName@hash threw ExceptionClass>", where hash is the
     * identity hash in hex. Errors are not caught.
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
