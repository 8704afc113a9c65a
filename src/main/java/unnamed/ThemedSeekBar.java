/*
 * A SeekBar built with the seekBarStyle attribute that hands an extra drawable to SeekBarHelper:
 * attributes load at construction, the drawable's state follows the view's, and the helper draws
 * after the SeekBar itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.norlatia.oasth.R;

public final class ThemedSeekBar extends SeekBar {
	public final SeekBarHelper helper;

	public ThemedSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.seekBarStyle);
		ThemeChecker.checkTheme(this, getContext());
		helper = new SeekBarHelper(this);
		helper.loadFromAttributes(attrs, R.attr.seekBarStyle);
	}

	@Override
	public final void drawableStateChanged() {
		super.drawableStateChanged();
		SeekBarHelper helper = this.helper;
		View view = helper.view;
		Drawable drawable = helper.drawable;
		if ((drawable != null) && (drawable.isStateful())) {
			int[] drawableState = view.getDrawableState();
			// setState returns true only when the drawable's look changed, so the redraw happens
			// only then.
			if (drawable.setState(drawableState)) {
				view.invalidateDrawable(drawable);
			}
		}
	}

	@Override
	public final void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		Drawable drawable = helper.drawable;
		if (drawable != null) {
			drawable.jumpToCurrentState();
		}
	}

	@Override
	public final synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing after super places the helper's drawable on top of the track and thumb.
		helper.draw(canvas);
	}
}
