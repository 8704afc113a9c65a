package unnamed;

import android.view.View;

import com.google.android.material.badge.BadgeUtils;
import com.norlatia.oasth.activities.ShowArrivals;

/**
 * Attaches a provider badge to its chip once the chip has been laid out (0: OASTH, 1: OSETH), then
 * stops listening.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
	public final ShowArrivals activity;
	public final int kind;

	public LayoutChangeListener(ShowArrivals activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public final void onLayoutChange(View view, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		view.removeOnLayoutChangeListener(this);
		BadgeUtils.attachBadgeDrawable(kind == 0 ? activity.oasthBadge : activity.osethBadge, view);
	}
}
