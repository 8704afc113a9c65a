/*
 * Holds tint state for a view and applies it to a CompoundButton's button drawable or to a
 * TintedCheckedTextView's check mark. It also reads the button drawable, tint list and tint mode
 * from XML attributes into a CompoundButton. The cast at the start of each method fixes which kind
 * of view that method accepts, so calling the wrong one throws ClassCastException. The two has-
 * flags start false, and the apply methods change a drawable only while one of them is true.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class CompoundButtonTintHelper {
    public ColorStateList buttonTintList;
    public PorterDuff.Mode buttonTintMode;
    public boolean hasButtonTintList;
    public final TextView view;
    public boolean stateFlag;
    public boolean hasButtonTintMode;

    public CompoundButtonTintHelper(TextView view) {
        this.buttonTintList = null;
        this.buttonTintMode = null;
        this.hasButtonTintList = false;
        this.hasButtonTintMode = false;
        this.view = view;
    }

    public void applyButtonTint() {
        CompoundButton compoundButton = (CompoundButton)this.view;
        Drawable drawable = compoundButton.getButtonDrawable();
        if(drawable != null) {
            // With neither flag set the drawable is left alone; otherwise mutate() gives an
            // instance whose tint changes stay off other users of the same resource.
            if(this.hasButtonTintList || this.hasButtonTintMode) {
                drawable = drawable.mutate();
                if(this.hasButtonTintList) {
                    drawable.setTintList(this.buttonTintList);
                }

                if(this.hasButtonTintMode) {
                    drawable.setTintMode(this.buttonTintMode);
                }

                // Reapplying the view's drawable state makes the new tint match the current state,
                // such as checked, at once.
                if(drawable.isStateful()) {
                    drawable.setState(compoundButton.getDrawableState());
                }

                // Setting the drawable again installs the mutated instance on the button.
                compoundButton.setButtonDrawable(drawable);
            }
        }
    }

    /**
     * Same steps as applyButtonTint, applied to the check mark of a TintedCheckedTextView.
     */
    public void applyCheckMarkTint() {
        TintedCheckedTextView checkedTextView = (TintedCheckedTextView)this.view;
        Drawable drawable = checkedTextView.getCheckMarkDrawable();
        if(drawable != null) {
            if(this.hasButtonTintList || this.hasButtonTintMode) {
                drawable = drawable.mutate();
                if(this.hasButtonTintList) {
                    drawable.setTintList(this.buttonTintList);
                }

                if(this.hasButtonTintMode) {
                    drawable.setTintMode(this.buttonTintMode);
                }

                if(drawable.isStateful()) {
                    drawable.setState(checkedTextView.getDrawableState());
                }

                checkedTextView.setCheckMarkDrawable(drawable);
            }
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        int[] styleable;
        StyledAttributes attributes;
        CompoundButton compoundButton;
        TypedArray primaryAttributeSet;
        boolean secondaryFlag = false;
        compoundButton = (CompoundButton)this.view;
        Context context = compoundButton.getContext();
        styleable = StyleableIds2.attrs;
        attributes = StyledAttributes.obtainStyled(context, attrs, styleable, defStyleAttr);
        primaryAttributeSet = (TypedArray) attributes.typedArray;

        // Receives the same TypedArray before any value is read, and must run before the recycle
        // in the finally block.
        ViewAttributeHelper.saveAttributeData(compoundButton, compoundButton.getContext(), styleable,
                attrs, (TypedArray) attributes.typedArray, defStyleAttr);

        try {
            // Falls back to attribute 0 when attribute 1 is missing, zero or cannot be loaded.
            boolean buttonDrawableSet = false;
            if(primaryAttributeSet.hasValue(1)) {
                int button = primaryAttributeSet.getResourceId(1, 0);
                if(button != 0) {
                    try {
                        compoundButton.setButtonDrawable(DrawableResources.getDrawable(compoundButton.getContext(), button));
                        buttonDrawableSet = true;
                    } catch(Resources.NotFoundException ignored) {
                    }
                }
            }

            if(!buttonDrawableSet && primaryAttributeSet.hasValue(0)) {
                int button = primaryAttributeSet.getResourceId(0, 0);
                if(button != 0) {
                    compoundButton.setButtonDrawable(DrawableResources.getDrawable(compoundButton.getContext(), button));
                }
            }

            if(primaryAttributeSet.hasValue(2)) {
                // The colour list is read through the StyledAttributes wrapper, not straight from
                // the TypedArray.
                compoundButton.setButtonTintList(attributes.getColorStateList(2));
            }

            if(primaryAttributeSet.hasValue(3)) {
                secondaryFlag = true;
            }

            if(secondaryFlag) {
                // -1 is returned when index 3 holds no int; TintModeResolver turns the id into a
                // PorterDuff.Mode with null passed as its second argument.
                int id = primaryAttributeSet.getInt(3, -1);
                compoundButton.setButtonTintMode(TintModeResolver.parseTintMode(id, null));
            }
        } finally {
            // Recycling in finally frees the TypedArray even when a drawable lookup throws;
            // nothing may read it after this.
            attributes.recycle();
        }
    }
}
