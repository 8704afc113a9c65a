/*
 * Immutable value holding a plan, an optional next plan and an optional failure, with
 * field-by-field equality and hashing. Each field is compared through CharMath.areEqual, and the
 * mask constructor lets callers drop the throwable by setting bit 4.
 */
package unnamed;

public final class ConnectResult {
    public final Call plan;
    public final Call nextPlan;
    public final Throwable throwable;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectResult)) {
            return false;
        }
        ConnectResult connectResult = (ConnectResult) obj;
        if (!CharMath.areEqual(this.plan, connectResult.plan)) {
            return false;
        }
        if (!CharMath.areEqual(this.nextPlan, connectResult.nextPlan)) {
            return false;
        }
        if (!CharMath.areEqual(this.throwable, connectResult.throwable)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int throwableHash;
        // plan is dereferenced without a null check, so it must be non-null here; the result folds
        // as (plan*31 + nextPlan)*31 + throwable, with null fields counting as 0.
        int planHash = this.plan.hashCode() * 31;
        int i = 0;
        Call call = this.nextPlan;
        int combined = (planHash + (call == null ? 0 : call.hashCode())) * 31;
        Throwable th = this.throwable;
        if (th != null) {
            throwableHash = th.hashCode();
        } else {
            throwableHash = 0;
        }
        if (th != null) {
            i = throwableHash;
        }
        return combined + i;
    }

    @Override
    public final String toString() {
        return "ConnectResult(plan=" + this.plan + ", nextPlan=" + this.nextPlan + ", throwable=" + this.throwable + ")";
    }

    public ConnectResult(Call plan, Throwable throwable, int mask) {
        // nextPlan is always null here; a mask of 4 or 6 drops the throwable, while a mask of 1
        // keeps it.
        this(plan, null, (mask & 4) != 0 ? null : throwable);
    }

    public ConnectResult(Call plan, ConnectCall nextPlan, Throwable throwable) {
        this.plan = plan;
        this.nextPlan = nextPlan;
        this.throwable = throwable;
    }
}
