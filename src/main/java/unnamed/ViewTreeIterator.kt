package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

/**
 * Iterates over the view and, if it is a view group, over all of its descendants.
 */
class ViewTreeIterator(private val view: View) : Iterator<View> by iterator({
	/**
	 * The root view comes first, and a plain view yields only itself.
	 */
	yield(view)
	if (view is ViewGroup) {
		yieldAll(view.descendants)
	}
})
