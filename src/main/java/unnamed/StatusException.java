/*
 * Wraps a Play services Status as a BaseStatusException with no extra state.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusException extends BaseStatusException {
    public StatusException(Status status) {
        super(status);
    }
}
