/*
 * Static wrappers that create and build PrecomputedText.Params builders and mark a view as an
 * accessibility heading.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.View;

public abstract class TextCompat {
    public static PrecomputedText.Params.Builder createParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void buildParams(PrecomputedText.Params.Builder builder) {
        builder.build();
    }

    public static void setHeading(View view) {
        // setAccessibilityHeading exists only from API 28 on.
        view.setAccessibilityHeading(true);
    }
}
