package unnamed;

import java.text.Normalizer;

/**
 * Brings typed text to the form the search data is stored in: upper case, no accents, and Latin
 * capitals that look like Greek ones written as the Greek letter.
 */
public final class TextNormalizer {
    private static final String LATIN = "ABEZHIKMNOPTYX";
    private static final String GREEK = "ΑΒΕΖΗΙΚΜΝΟΡΤΥΧ";

    public static String normalize(String text) {
        String plain = Normalizer.normalize(text.toUpperCase(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        StringBuilder out = new StringBuilder(plain.length());
        for (char c : plain.toCharArray()) {
            int i = LATIN.indexOf(c);
            out.append(i >= 0 ? GREEK.charAt(i) : c);
        }
        return out.toString();
    }
}
