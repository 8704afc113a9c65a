/*
 * Routes a TextView's emoji settings to an EmojiTextDelegate held in a TaggedWrapper. Input
 * filters pass through the delegate. The enabled state is read from the view's styled attributes
 * and pushed to it.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    public final TextView textView;
    public final TaggedWrapper emojiHelper;

    public EmojiTextViewHelper(TextView textView) {
        super();
        this.textView = textView;
        this.emojiHelper = new TaggedWrapper(textView);
    }

    public final InputFilter[] filterInputs(InputFilter[] inputFilterArr) {
        return ((EmojiTextDelegate)this.emojiHelper.target).applyFilters(inputFilterArr);
    }

    public final void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        TypedArray styledAttributes = textView.getContext().obtainStyledAttributes(attributeSet, StyleableIds2.emojiAttrs, defStyleAttr, 0);
        // Index 14 of emojiAttrs holds the enabled flag; when the attribute is absent, emoji stays
        // enabled.
        int index = 14;
        boolean value;
        try {
            value = !styledAttributes.hasValue(index) ? true : styledAttributes.getBoolean(index, true);
        } finally {
            // Recycled before the delegate is updated, so only the plain boolean outlives the
            // TypedArray.
            styledAttributes.recycle();
        }
        updateEmojiEnabled(value);
    }

    public final void setEmojiEnabledState(boolean z) {
        ((EmojiTextDelegate)this.emojiHelper.target).setEnabledState(z);
    }

    public final void updateEmojiEnabled(boolean z) {
        ((EmojiTextDelegate)this.emojiHelper.target).updateEnabledState(z);
    }
}
