/*
 * Wraps a Status in a checked exception, keeping it in the public field status. The message is
 * built from the status's int field b, then ": ", then its string field c, with a null c printed
 * as empty, so b = 7 and c = null give "7: ".
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusException2 extends Exception {
    public final Status status;

    public StatusException2(Status status) {
        super(messageOf(status));
        this.status = status;
    }

    private static String messageOf(Status status) {
        int i = status.b;
        String str = status.c;
        if (str == null) {
            str = "";
        }
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(i).length() + 2 + String.valueOf(str).length());
        stringBuilder.append(i);
        stringBuilder.append(": ");
        stringBuilder.append(str);
        return stringBuilder.toString();
    }
}
