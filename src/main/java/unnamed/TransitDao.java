/*
 * Runs read-only SQL over a transit timetable database and hands each result back as an Android
 * Cursor. Every method binds its arguments as query parameters, runs rawQuery on the shared
 * database field, moves the cursor to its first row and returns it. The returned cursor stays
 * open, so the caller owns it and must close it. Lines are addressed either by the Leoforeia row
 * _id or by lineId in Times. Two methods also match lines by the first two characters of a name.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * There is no connection code here. Every query reads the public database field, so that field
 * must be set to an open database before any call, or the call throws NullPointerException.
 */
public final class TransitDao {

  /**
   * Maps a Leoforeia row _id to its lineId together with one direction from Dromologia. LIMIT 1
   * with no ORDER BY returns a single route row, and which one is not fixed.
   */
  public final Cursor queryLineDirection(final int lineRowId) {
    Cursor cursor = database
        .rawQuery(
            "SELECT "
                + "Dromologia.direction, "
                + "Leoforeia.lineId "
                + "FROM Dromologia "
                + "JOIN Leoforeia ON Dromologia.lineId=Leoforeia.lineId "
                + "WHERE Leoforeia._id=? "
                + "LIMIT 1",
            new String[]{String.valueOf(lineRowId)});
    // moveToFirst returns false on an empty result and is ignored here, so callers must check
    // getCount or isAfterLast before reading columns.
    if (cursor != null)
      cursor.moveToFirst();
    return cursor;
  }

  /**
   * Returns each distinct day label of a line, ordered by a hand-made rank. Listed labels rank
   * from 0 to 280, and labels ending in Θ rank from 10010 to 10999, so they come after the rest.
   * For example, a line with days ranked 140 and 110 lists the 110 one first. The CASE has no
   * ELSE, so any unlisted label gets NULL, and SQLite sorts NULLs first in ascending order.
   */
  public final Cursor queryDaysByLine(final int lineRowId) {
    Cursor cursor = database
        .rawQuery(
            "SELECT DISTINCT day FROM Times WHERE lineId=? ORDER BY CASE "
                + "WHEN day='ΟΛΕΣ ΟΚΤΩΒΡΙΟΣ-ΜΑΙΟΣ' THEN 0 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΟΚΤ-ΜΑΙ' THEN 10 "
                + "WHEN day='ΣΑΒΒΑΤΟ - ΚΥΡΙΑΚΗ ΟΚΤ-ΜΑΙ' THEN 20 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΟΚΤΩΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 30 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΟΚΤΩΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 40 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΟΚΤΩΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 50 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΑΠΡΙΛΙΟΣ-ΟΚΤΩΒΡΙΟΣ' THEN 60 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΕΩΣ ΠΕΜΠΤΗ' THEN 70 "
                + "WHEN day='ΔΕΥΤΕΡΑ-ΤΕΤΑΡΤΗ-ΠΑΡΑΣΚΕΥΗ Χ' THEN 71 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΟΚΤ-ΜΑΙ' THEN 72 "
                + "WHEN day='ΤΡΙΤΗ-ΠΕΜΠΤΗ Χ' THEN 73 "
                + "WHEN day='ΤΡΙΤΗ ΕΩΣ ΠΑΡΑΣΚΕΥΗ ΟΚΤ-ΜΑΙ' THEN 74 "
                + "WHEN day='ΠΑΡΑΣΚΕΥΗ' THEN 80 "
                + "WHEN day='ΠΑΡΑΣΚΕΥΗ-ΣΑΒΒΑΤΟ' THEN 81 "
                + "WHEN day='ΣΑΒΒΑΤΟ - Χ ΕΚΤΟΣ ΙΟΥΝΙΟΥ' THEN 90 "
                + "WHEN day='ΚΥΡΙΑΚΗ - Χ ΕΚΤΟΣ ΙΟΥΝΙΟΥ' THEN 100 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ' THEN 110 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ Χ' THEN 120 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ -ΚΥΡΙΑΚΗ Χ' THEN 130 "
                + "WHEN day='ΣΑΒΒΑΤΟ' THEN 140 "
                + "WHEN day='ΣΑΒΒΑΤΟ-ΚΥΡΙΑΚΗ Χ' THEN 150 "
                + "WHEN day='ΚΥΡΙΑΚΗ-ΑΡΓΙΕΣ' THEN 160 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΑΠΡΙΛΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 170 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΑΠΡΙΛΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 180 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΑΠΡΙΛΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 190 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΜΗ ΣΧΟΛΙΚΗ' THEN 200 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΜΗ ΣΧΟΛΙΚΗ ΕΚΤΟΣ ΙΟΥΝ-ΣΕΠΤ 45' THEN 201 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΙΟΥΝ & ΣΕΠΤ' THEN 210 "
                + "WHEN day='ΤΡΙΤΗ ΕΩΣ ΠΑΡΑΣΚΕΥΗ ΙΟΥΝ & ΣΕΠΤ' THEN 220 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΙΟΥΝ & ΣΕΠΤ' THEN 230 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΙΟΥΝΙΟΣ' THEN 240 "
                + "WHEN day='ΣΑΒΒΑΤΟ-ΚΥΡΙΑΚΗ ΙΟΥΝΙΟΥ' THEN 241 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΙΟΥΝ & ΣΕΠΤ' THEN 250 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΙΟΥΝΙΟΣ' THEN 260 "
                + "WHEN day='ΟΛΕΣ ΙΟΥΝΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 270 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΝΟΕΜΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 280 "
                + "WHEN day='ΔΕΥΤΕΡΑ Θ' THEN 10010 "
                + "WHEN day='ΔΕΥΤΕΡΑ-ΤΕΤΑΡΤΗ Θ' THEN 10011 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΕΩΣ ΠΕΜΠΤΗ Θ' THEN 10020 "
                + "WHEN day='ΤΡΙΤΗ ΕΩΣ ΣΑΒΒΑΤΟ Θ' THEN 10030 "
                + "WHEN day='ΤΡ-ΠΕΜ-ΠΑΡ Θ' THEN 10040 "
                + "WHEN day='ΤΕΤΑΡΤΗ Θ' THEN 10050 "
                + "WHEN day='ΠΑΡΑΣΚΕΥΗ Θ' THEN 10060 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ -ΚΥΡΙΑΚΗ Θ' THEN 10070 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ Θ' THEN 10080 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ Θ' THEN 10090 "
                + "WHEN day='ΣΑΒΒΑΤΟ Θ' THEN 10100 "
                + "WHEN day='ΣΑΒΒΑΤΟ-ΚΥΡΙΑΚΗ Θ' THEN 10110 "
                + "WHEN day='ΚΥΡΙΑΚΗ-ΑΡΓΙΕΣ Θ' THEN 10120 "
                + "WHEN day='ΑΓΝΩΣΤΗ ΗΜΕΡΑ' THEN 10999 "
                + "END",
            new String[]{String.valueOf(lineRowId)});
    // Each listed label has its own rank, so only unlisted labels can tie, and their order among
    // themselves is not fixed.
    if (cursor != null) cursor.moveToFirst();
    return cursor;
  }
  /**
   * Uses the same ranking as queryDaysByLine, so the two CASE lists must be edited together or the
   * two screens will order days differently. The INNER JOIN drops Times rows whose lineId has no
   * Leoforeia row, even when that lineId equals the argument.
   */
  public final Cursor queryDaysByLineOrPrefix(final int lineRowId, String prefix) {
    // Also matches lines whose name starts with the same (at most two) characters
    String typedPrefix = (prefix.length() > 2 ? prefix.substring(0, 2) : prefix) + "%";
    // Example prefixes: "ABC" becomes "AB%", and "7" becomes "7%". An empty prefix becomes "%",
    // which matches every non-null Grammi, so the result then holds the days of all lines. The
    // prefix must not be null, or length() throws.
    Cursor cursor = database
        .rawQuery(
            "SELECT DISTINCT day FROM Times INNER JOIN Leoforeia ON Leoforeia.lineId "
                + "= Times.lineId WHERE "
                + "Times.lineId=? OR Grammi LIKE ? ORDER BY CASE "
                + "WHEN day='ΟΛΕΣ ΟΚΤΩΒΡΙΟΣ-ΜΑΙΟΣ' THEN 0 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΟΚΤ-ΜΑΙ' THEN 10 "
                + "WHEN day='ΣΑΒΒΑΤΟ - ΚΥΡΙΑΚΗ ΟΚΤ-ΜΑΙ' THEN 20 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΟΚΤΩΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 30 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΟΚΤΩΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 40 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΟΚΤΩΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 50 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΑΠΡΙΛΙΟΣ-ΟΚΤΩΒΡΙΟΣ' THEN 60 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΕΩΣ ΠΕΜΠΤΗ' THEN 70 "
                + "WHEN day='ΔΕΥΤΕΡΑ-ΤΕΤΑΡΤΗ-ΠΑΡΑΣΚΕΥΗ Χ' THEN 71 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΟΚΤ-ΜΑΙ' THEN 72 "
                + "WHEN day='ΤΡΙΤΗ-ΠΕΜΠΤΗ Χ' THEN 73 "
                + "WHEN day='ΤΡΙΤΗ ΕΩΣ ΠΑΡΑΣΚΕΥΗ ΟΚΤ-ΜΑΙ' THEN 74 "
                + "WHEN day='ΠΑΡΑΣΚΕΥΗ' THEN 80 "
                + "WHEN day='ΠΑΡΑΣΚΕΥΗ-ΣΑΒΒΑΤΟ' THEN 81 "
                + "WHEN day='ΣΑΒΒΑΤΟ - Χ ΕΚΤΟΣ ΙΟΥΝΙΟΥ' THEN 90 "
                + "WHEN day='ΚΥΡΙΑΚΗ - Χ ΕΚΤΟΣ ΙΟΥΝΙΟΥ' THEN 100 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ' THEN 110 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ Χ' THEN 120 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ -ΚΥΡΙΑΚΗ Χ' THEN 130 "
                + "WHEN day='ΣΑΒΒΑΤΟ' THEN 140 "
                + "WHEN day='ΣΑΒΒΑΤΟ-ΚΥΡΙΑΚΗ Χ' THEN 150 "
                + "WHEN day='ΚΥΡΙΑΚΗ-ΑΡΓΙΕΣ' THEN 160 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΑΠΡΙΛΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 170 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΑΠΡΙΛΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 180 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΑΠΡΙΛΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 190 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΜΗ ΣΧΟΛΙΚΗ' THEN 200 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΜΗ ΣΧΟΛΙΚΗ ΕΚΤΟΣ ΙΟΥΝ-ΣΕΠΤ 45' THEN 201 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΙΟΥΝ & ΣΕΠΤ' THEN 210 "
                + "WHEN day='ΤΡΙΤΗ ΕΩΣ ΠΑΡΑΣΚΕΥΗ ΙΟΥΝ & ΣΕΠΤ' THEN 220 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΙΟΥΝ & ΣΕΠΤ' THEN 230 "
                + "WHEN day='ΣΑΒΒΑΤΟ ΙΟΥΝΙΟΣ' THEN 240 "
                + "WHEN day='ΣΑΒΒΑΤΟ-ΚΥΡΙΑΚΗ ΙΟΥΝΙΟΥ' THEN 241 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΙΟΥΝ & ΣΕΠΤ' THEN 250 "
                + "WHEN day='ΚΥΡΙΑΚΗ ΙΟΥΝΙΟΣ' THEN 260 "
                + "WHEN day='ΟΛΕΣ ΙΟΥΝΙΟΣ-ΣΕΠΤΕΜΒΡΙΟΣ' THEN 270 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ ΝΟΕΜΒΡΙΟΣ-ΜΑΡΤΙΟΣ' THEN 280 "
                + "WHEN day='ΔΕΥΤΕΡΑ Θ' THEN 10010 "
                + "WHEN day='ΔΕΥΤΕΡΑ-ΤΕΤΑΡΤΗ Θ' THEN 10011 "
                + "WHEN day='ΔΕΥΤΕΡΑ ΕΩΣ ΠΕΜΠΤΗ Θ' THEN 10020 "
                + "WHEN day='ΤΡΙΤΗ ΕΩΣ ΣΑΒΒΑΤΟ Θ' THEN 10030 "
                + "WHEN day='ΤΡ-ΠΕΜ-ΠΑΡ Θ' THEN 10040 "
                + "WHEN day='ΤΕΤΑΡΤΗ Θ' THEN 10050 "
                + "WHEN day='ΠΑΡΑΣΚΕΥΗ Θ' THEN 10060 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ -ΚΥΡΙΑΚΗ Θ' THEN 10070 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ Θ' THEN 10080 "
                + "WHEN day='ΚΑΘΗΜΕΡΙΝΗ-ΣΑΒΒΑΤΟ Θ' THEN 10090 "
                + "WHEN day='ΣΑΒΒΑΤΟ Θ' THEN 10100 "
                + "WHEN day='ΣΑΒΒΑΤΟ-ΚΥΡΙΑΚΗ Θ' THEN 10110 "
                + "WHEN day='ΚΥΡΙΑΚΗ-ΑΡΓΙΕΣ Θ' THEN 10120 "
                + "WHEN day='ΑΓΝΩΣΤΗ ΗΜΕΡΑ' THEN 10999 END",
            new String[]{String.valueOf(lineRowId), typedPrefix});
    if (cursor != null) cursor.moveToFirst();
    return cursor;
  }

  /**
   * Returns the id, minutes and line name of departures for one day and direction. A row qualifies
   * if its lineId matches or its line name shares the two-character prefix, so rows from several
   * lines can mix here. Grammi tells them apart. There is no ORDER BY, so row order is whatever
   * SQLite produces.
   */
  public final Cursor queryTimes(final int lineRowId, final int direction, String prefix, String selectedDay) {
    // Built exactly as in queryDaysByLineOrPrefix. Keep both the same so that the day list and the
    // times come from the same set of lines.
    String typedPrefix = (prefix.length() > 2 ? prefix.substring(0, 2) : prefix) + "%";
    Cursor cursor = database
        .rawQuery(
            "SELECT Times._id, minutes, Grammi "
                + "FROM Times "
                + "INNER JOIN Leoforeia ON Times.lineId = Leoforeia.lineId "
                + "WHERE (Times.lineId=? OR Grammi LIKE ?) AND day=? AND direction=?",
            new String[]{
                String.valueOf(lineRowId), typedPrefix, selectedDay, String.valueOf(direction)
            });
    if (cursor != null) cursor.moveToFirst();
    return cursor;
  }

  /**
   * Returns the departures of a single line only, with no prefix matching and no join. selectedDay
   * must equal the stored label exactly, since = does no pattern matching.
   */
  public final Cursor queryMinutes(final int lineRowId, final String selectedDay, final int direction) {
    Cursor cursor = database
        .rawQuery(
            "SELECT _id, minutes "
                + "FROM Times "
                + "WHERE lineId=? AND day=? AND direction=?",
            new String[]{String.valueOf(lineRowId), selectedDay, String.valueOf(direction)});
    if (cursor != null) cursor.moveToFirst();
    return cursor;
  }

  /**
   * Uppercases and then trims, so " ab " becomes "AB" before normalization. A blank or all-space
   * prefix returns null instead of a cursor, so callers must handle null. A null prefix throws.
   */
  public final Cursor searchStops(String prefix) {
    prefix = prefix.toUpperCase().trim();
    if (prefix.equals("")) {
      return null;
    }
    prefix = TextNormalizer.normalize(prefix);

    // The first two patterns match Data1 at its start or at the start of any later space-separated
    // word. For example, "AG" matches both "AGORA" and "NEA AGORA". Type 1 rows also match when
    // _id starts with or equals the prefix. Type 0 rows match only when Data2 equals the prefix
    // exactly.
    Cursor cursor = database
        .rawQuery("SELECT * FROM SearchTemp WHERE (Data1 LIKE ? OR Data1 LIKE ?) OR (Type = 1 AND (_id LIKE ? OR _id = ?)) OR (Type = 0 AND Data2 = ?) ORDER BY Data1",
                  new String[]{prefix + "%", "% " + prefix + "%", prefix + "%", prefix, prefix});
    if (cursor != null) cursor.moveToFirst();
    return cursor;
  }

  /**
   * Lists the stops of a line in one direction, joined through realId to Staseis, in route order
   * by pos. SELECT * returns the columns of all three tables, so names they share, such as lineId
   * and realId, occur more than once in each row.
   */
  public final Cursor queryStopsByLineDirection(final int lineRowId, final int direction) {
    Cursor cursor = database
        .rawQuery(
            "SELECT * "
                + "FROM Dromologia "
                + "JOIN Leoforeia ON Dromologia.lineId=Leoforeia.lineId "
                + "JOIN Staseis ON Dromologia.realId=Staseis.realId "
                + "WHERE Leoforeia._id=? AND direction=? "
                + "ORDER BY pos",
            new String[]{String.valueOf(lineRowId), String.valueOf(direction)});
    // As elsewhere, an unknown row id or direction gives an empty cursor, not null.
    if (cursor != null) cursor.moveToFirst();
    return cursor;
  }

  // The open SQLiteDatabase, set by the Application; opened is true once it is acquired.
  public SQLiteDatabase database;
  /**
   * Only written from outside this class. No query here checks it before using database.
   */
  public boolean opened;
  public Context context;
}
