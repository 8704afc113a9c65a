/*
 * Search and editing helpers for text. Searches accept any CharSequence: case-sensitive searches
 * on a String delegate to String's own indexOf, and all other cases scan index by index, comparing
 * characters through charEquals. Split, take, trim, zero padding and prefix removal build on
 * these. A flags argument with bit 2 set means the start index was omitted and a default is used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StringsKt extends StringsBase {
    public static boolean containsChar(CharSequence sequence, char c) {
        sequence.getClass();
        // Flags 2 makes the search start at index 0 whatever start is passed.
        return indexOfChar(sequence, c, 0, 2) >= 0;
    }

    public static boolean containsString(CharSequence sequence, String other) {
        sequence.getClass();
        return indexOfString(sequence, other, 0, false) >= 0;
    }

    public static final int indexOfString(CharSequence sequence, String other, int startIndex, boolean ignoreCase) {
        sequence.getClass();
        other.getClass();
        if (!ignoreCase && sequence instanceof String) {

            // String.indexOf treats a negative start as 0 and returns -1 when there is no match.
            return ((String) sequence).indexOf(other, startIndex);
        }

        int length = sequence.length();
        startIndex = startIndex < 0 ? 0 : startIndex;
        // Candidate starts run up to the sequence length itself, one past the last char, so an
        // empty pattern still matches at the end.
        IntProgression indices = new IndexRange(startIndex, length > sequence.length()
                ? sequence.length()
                : length, 1);

        boolean isString = sequence instanceof String;
        int step = indices.step;
        int last = indices.last;

        // Reaching here with a String means ignoreCase is true, since the case-sensitive String
        // case returned above.
        if (isString && StringBuilderUtil.isPlainString(other)) {
            boolean inRange = (step > 0 && startIndex <= last) || (step < 0 && last <= startIndex);

            if (inRange) {
                while (true) {
                    if (StringsBase.regionMatches(0, startIndex, other.length(), other, (String) sequence, ignoreCase)) {
                        return startIndex;
                    }

                    if (startIndex == last) {
                        break;
                    }
                    startIndex += step;
                }
            }
        } else {
            boolean inRange = (step > 0 && startIndex <= last) || (step < 0 && last <= startIndex);

            if (inRange) {
                while (true) {
                    int otherLength = other.length();
                    boolean matches = false;

                    // A match needs otherLength chars from startIndex. Example: sequence length 5
                    // and pattern length 2 allow starts 0 to 3; later starts fail without
                    // comparing.
                    if (startIndex >= 0 && other.length() - otherLength >= 0 && startIndex <= sequence.length() - otherLength) {
                        matches = true;
                        for (int chars = 0; chars < otherLength; chars++) {
                            if (!EmojiTextDelegate.charEquals(other.charAt(chars), sequence.charAt(startIndex + chars), ignoreCase)) {
                                matches = false;
                                break;
                            }
                        }
                    }

                    if (matches) {
                        return startIndex;
                    }

                    if (startIndex == last) {
                        break;
                    }
                    startIndex += step;
                }
            }
        }

        return -1;
    }

    public static int indexOfChar(CharSequence charSequence, char c, int startIndex, int flags) {
        // bit 2 of flags means the start index was omitted
        if ((flags & 2) != 0) {
            startIndex = 0;
        }
        charSequence.getClass();
        // Non-String sequences fall back to indexOfAnyChar with a one-char array, case-sensitive.
        return !(charSequence instanceof String)
                ? indexOfAnyChar(charSequence, new char[]{c}, startIndex, false)
                : ((String) charSequence).indexOf(c, startIndex);
    }

    public static final int indexOfAnyChar(CharSequence anyCharSequence, char[] anyChars, int startIndex, boolean ignoreCase) {
        anyCharSequence.getClass();
        // One char, case-sensitive, on a String: delegate to String.indexOf.
        if (!ignoreCase && anyChars.length == 1 && anyCharSequence instanceof String) {
            char[] chars = anyChars;
            char single = ArrayUtils.single(chars);
            return ((String) anyCharSequence).indexOf(single, startIndex);
        }

        // A negative start is treated as 0.
        if (startIndex < 0) {
            startIndex = 0;
        }

        // An empty sequence gives lastIndex -1, so the loop is skipped and -1 returned.
        int lastIndex = anyCharSequence.length() - 1;
        if (startIndex <= lastIndex) {
            while (true) {
                char current = anyCharSequence.charAt(startIndex);
                char[] chars = anyChars;
                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    if (EmojiTextDelegate.charEquals(c, current, ignoreCase)) {
                        return startIndex;
                    }
                }

                if (startIndex != lastIndex) {
                    startIndex++;
                } else {
                    return -1;
                }
            }
        }

        return -1;
    }

    public static int lastIndexOfChar(String lastIndexOfSourceString, char cS, int i, int flags) {
        if ((flags & 2) != 0) {
            // Flags 2 searches backward from the last char.
            i = lastIndexOfSourceString.length() - 1;
        }
        return lastIndexOfSourceString.lastIndexOf(cS, i);
    }

    public static String padStartWithZeros(String padStart) {
        CharSequence sequence;
        // Strings of 8 or more chars come back unchanged; shorter ones are left-padded with zeros
        // to 8. Example: 123 becomes 00000123.
        if (8 <= padStart.length()) {
            sequence = padStart.subSequence(0, padStart.length());
        } else {
            StringBuilder sb = new StringBuilder(8);
            int padStartZeros = 8 - padStart.length();
            if (1 <= padStartZeros) {
                int i = 1;
                while (true) {
                    sb.append('0');
                    if (i == padStartZeros) {
                        break;
                    }
                    i++;
                }

            }

            sb.append((CharSequence) padStart);
            sequence = sb;
        }

        return sequence.toString();
    }


    public static String removePrefix(String s, String prefix) {
        // Case-sensitive; a string without the prefix is returned as is.
        return startsWith(s, prefix, false) ? s.substring(prefix.length()) : s;
    }

    public static List split(String splitSource, char[] splitDelimiters) {
        if (splitDelimiters.length == 1) {
            String source = new String(new char[]{splitDelimiters[0]});
            String delimiter = source;

            // One delimiter means repeated substring search. Example: a,,b split on a comma gives
            // a, an empty string, b; adjacent delimiters yield empty strings, and text without the
            // delimiter yields a one-element list of itself.
            int stringBreakIndex = indexOfString(splitSource, delimiter, 0, false);

            if (stringBreakIndex != -1) {
                ArrayList result = new ArrayList(10);
                int j = 0;
                do {
                    result.add(splitSource.subSequence(j, stringBreakIndex).toString());
                    // The next search starts just past the delimiter just found.
                    j = source.length() + stringBreakIndex;
                    stringBreakIndex = indexOfString(splitSource, source, j, false);
                } while (stringBreakIndex != -1);

                result.add(splitSource.subSequence(j, splitSource.length()).toString());
                return result;
            } else {
                return BinarySearch.singletonListOf(splitSource.toString());
            }

        }

        DelimitedSequence stringDelimitedCharArray = new DelimitedSequence(splitSource, new CharDelimiters(splitDelimiters), 0);
        SplitSequence characterSequence = new SplitSequence(stringDelimitedCharArray);
        ArrayList list = new ArrayList(10);
        Iterator iterator = characterSequence.iterator();

        while (true) {
            SplitIterator splitIterator = (SplitIterator) iterator;
            if (!splitIterator.hasNext()) {
                return list;
            }

            IntProgression splitRange = (IndexRange) splitIterator.next();
            splitRange.getClass();

            // Each range's last index is inclusive, hence the + 1 for subSequence's exclusive end.
            list.add(splitSource.subSequence(splitRange.first, splitRange.last + 1).toString());
        }

    }


    public static String take(int i, String substring) {
        substring.getClass();
        if (i >= 0) {
            int length = substring.length();
            // Counts past the end are clamped: take(10, abc) gives abc.
            return substring.substring(0, i > length ? length : i);
        } else {
            // A negative count goes to throwIllegalArgumentIntObj with this message instead of
            // returning text.
            AppHttpFactory.throwIllegalArgumentIntObj("Requested character count ", i, " is less than zero.");
            return null;
        }
    }

    public static CharSequence trim(String s) {
        s.getClass();

        int startIndex = 0;
        int length = s.length() - 1;
        boolean startFound = false;

        // First skips leading whitespace, then trailing whitespace
        while (startIndex <= length) {
            char ch = !startFound ? s.charAt(startIndex) : s.charAt(length);
            // isSpaceChar also catches Unicode space separators that isWhitespace excludes, such
            // as the no-break space.
            boolean isWhiteSpaceCharOrNot = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
            if (!startFound) {
                if (!isWhiteSpaceCharOrNot) {
                    startFound = true;
                } else {
                    startIndex = startIndex + 1;
                }

            } else if (!isWhiteSpaceCharOrNot) {
                break;
            } else {
                length = length - 1;
            }
        }

        // Example: a space, ab, a space gives ab. An all-blank string moves startIndex past
        // length, giving an empty sequence.
        return s.subSequence(startIndex, length + 1);
    }


}
