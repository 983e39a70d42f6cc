/*
 * Builds the drawables behind a MaterialCardView and keeps them in sync: a shape background, a
 * stroke drawable and, for clickable cards, a layer of ripple, stroke and checked icon.
 * setShapeAppearance pushes one ShapeAppearanceModel to every shape drawable, and the corner
 * geometry feeds the inset and padding math. With compat padding on, the background and foreground
 * are wrapped in CardInsetDrawable, using insets taken from the max elevation and the corner
 * insets, and the checked icon layer and content padding are shifted to match. Callers assign
 * public fields such as strokeWidth, rippleColor or gravity, then call the matching update method,
 * which reads them.
 */
package app.cardhelper;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.Objects;

public final class MaterialCardHelper {
    /**
     * Stands in for the checked icon when setCheckedIcon gets null; it is a ColorDrawable on API
     * 28 and below and null above.
     */
    public static final ColorDrawable compatDrawable = Build.VERSION.SDK_INT <= 28 ? new ColorDrawable() : null;
    /**
     * About 0.7071, so 1 - cos45 is about 0.2929, the share of a rounded corner's radius lying
     * between the arc and the square corner along the diagonal; radius 16 gives about 4.69.
     */
    public static final double cos45 = Math.cos(Math.toRadians(45.0d));
    public final MaterialCardView cardView;
    public ColorStateList checkedIconTint;
    public LayerDrawable checkedLayer;
    public Drawable foregroundDrawable;
    /**
     * Only the Gravity.END and Gravity.BOTTOM bits are read, in updateCheckedLayerInsets.
     */
    public int gravity;
    /**
     * Used as the margin between the checked icon and the card edges.
     */
    public int insetPadding;
    /**
     * Used as the checked icon's size in updateCheckedLayerInsets.
     */
    public int insetTop;
    public ShapeAppearanceModel shapeAppearanceModel;
    public ColorStateList strokeColor;
    public int strokeWidth;

    public final MaterialShapeDrawable cardBackground;
    public final Rect contentPaddingRect = new Rect();
    /**
     * While true, updateBackground leaves the card's background untouched and only rewraps the
     * foreground.
     */
    public boolean backgroundSet = false;
    public boolean preventOverlap;
    public Drawable checkedIcon;
    public ColorStateList rippleColor;
    public MaterialShapeDrawable rippleShape;
    public RippleDrawable rippleDrawable;
    public final MaterialShapeDrawable strokeDrawable;

    /**
     * Builds the background from the card's style attributes, then applies cardCornerRadius, when
     * set, to all four corners through setShapeAppearance.
     */
    public MaterialCardHelper(MaterialCardView cardView, AttributeSet attrs, int defStyleAttr) {
        this.cardView = cardView;
        int defStyleRes = R.style.Widget_MaterialComponents_CardView;
        this.cardBackground = new MaterialShapeDrawable(cardView.getContext(), attrs, defStyleAttr, defStyleRes);
        cardBackground.initializeElevationOverlay(cardView.getContext());
        this.cardBackground.setShadowColor(Color.DKGRAY);
        ShapeAppearanceModel model = this.cardBackground.getShapeAppearanceModel();
        // Throws NullPointerException if the background has no model, since toBuilder needs one.
        Objects.requireNonNull(model);
        ShapeAppearanceModel.Builder builder = model.toBuilder();
        TypedArray attributes = cardView.getContext().obtainStyledAttributes(attrs, R.styleable.CardView, defStyleAttr, R.style.CardView);
        int radiusIndex = R.styleable.CardView_cardCornerRadius;
        if (attributes.hasValue(radiusIndex)) {
            builder.setAllCornerSizes(attributes.getDimension(radiusIndex, 0.0f));
        }
        // Must be assigned before setShapeAppearance so the stroke gets the same model;
        // rippleShape is still null here and is skipped.
        this.strokeDrawable = new MaterialShapeDrawable();
        setShapeAppearance(builder.build());
        // Recycled only after the radius has been read.
        attributes.recycle();
    }

    // Inset the content needs to clear a corner of the given size.
    public final float getCornerTreatmentInset(CornerTreatment cornerTreatment, float size) {
        // Radius 10 gives about 2.93, a cut corner of size 10 gives 5, and any other treatment
        // gives 0.
        if (cornerTreatment instanceof RoundedCornerTreatment) {
            return (float) ((1.0d - cos45) * size);
        }
        if (cornerTreatment instanceof CutCornerTreatment) {
            return size / 2.0f;
        }
        return 0.0f;
    }

    public final float getMaxCornerInset() {
        // Uses resolved corner sizes, which can differ from the raw model values, and keeps the
        // largest of the four insets.
        return Math.max(Math.max(getCornerTreatmentInset(this.shapeAppearanceModel.getTopLeftCorner(), this.cardBackground.getTopLeftCornerResolvedSize()), getCornerTreatmentInset(this.shapeAppearanceModel.getTopRightCorner(), this.cardBackground.getTopRightCornerResolvedSize())), Math.max(getCornerTreatmentInset(this.shapeAppearanceModel.getBottomRightCorner(), this.cardBackground.getBottomRightCornerResolvedSize()), getCornerTreatmentInset(this.shapeAppearanceModel.getBottomLeftCorner(), this.cardBackground.getBottomLeftCornerResolvedSize())));
    }

    public final float getShadowPadding() {
        float maxCornerInset;
        if (shouldAddCornerPadding()) {
            maxCornerInset = getMaxCornerInset();
        } else {
            maxCornerInset = 0.0f;
        }
        // Vertical padding is 1.5 times the max elevation plus the corner inset; elevation 4 with
        // a corner inset of 2.93 gives 8.93.
        return (this.cardView.getMaxCardElevation() * 1.5f) + maxCornerInset;
    }

    public final boolean shouldAddCornerPadding() {
        // All three conditions must hold; cut or other non-round shapes never get corner padding
        // here.
        return this.cardView.getPreventCornerOverlap() && this.cardBackground.isRoundRect() && this.cardView.getUseCompatPadding();
    }

    public final Drawable getCheckedLayer() {
        // Built lazily; the ripple mask shape shares the current model and is kept in sync by
        // setShapeAppearance from then on.
        if (this.rippleDrawable == null) {
            this.rippleShape = new MaterialShapeDrawable(this.shapeAppearanceModel);
            this.rippleDrawable = new RippleDrawable(this.rippleColor, null, this.rippleShape);
        }
        if (this.checkedLayer == null) {
            // Layer order sets drawing order: ripple at the bottom, stroke above it, checked icon
            // on top at index 2.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{this.rippleDrawable, this.strokeDrawable, this.checkedIcon});
            this.checkedLayer = layerDrawable;
            // The id lets setCheckedIcon swap the icon later without rebuilding the layer.
            layerDrawable.setId(2, R.id.mtrl_card_checked_layer_id);
        }
        return this.checkedLayer;
    }

    public final Drawable wrapInsetDrawable(Drawable drawable) {
        int horizontalInset;
        int verticalInset;
        if (this.cardView.getUseCompatPadding()) {
            // Vertical uses 1.5 times elevation and horizontal 1 times, both rounded up; elevation
            // 4 with no corner padding gives vertical 6 and horizontal 4.
            verticalInset = (int) Math.ceil(getShadowPadding());
            horizontalInset = (int) Math.ceil(this.cardView.getMaxCardElevation() + (shouldAddCornerPadding() ? getMaxCornerInset() : 0.0f));
        } else {
            horizontalInset = 0;
            verticalInset = 0;
        }
        return new CardInsetDrawable(drawable, horizontalInset, verticalInset, horizontalInset, verticalInset);
    }

    /**
     * Places the checked icon in a corner of a width by height card by setting the insets of layer
     * 2; it does nothing until getCheckedLayer has built the layer.
     */
    public final void updateCheckedLayerInsets(int width, int height) {
        if (this.checkedLayer != null) {
            // Twice the vertical shadow padding, rounded up; elevation 4 with no corner inset
            // gives 12.
            int shadowPadding = this.cardView.getUseCompatPadding() ? (int) Math.ceil(getShadowPadding() * 2.0f) : 0;
            // Despite the name this is twice the horizontal inset from wrapInsetDrawable, rounded
            // up; elevation 4 with no corner padding gives 8.
            int maxCornerInset = this.cardView.getUseCompatPadding() ? (int) Math.ceil(((shouldAddCornerPadding() ? getMaxCornerInset() : 0.0f) + this.cardView.getMaxCardElevation()) * 2.0f) : 0;
            int margin = this.insetPadding;
            int iconSize = this.insetTop;
            int horizontalGravity = Gravity.LEFT;
            // Example: width 200, margin 8, insetTop 24, no inset gives start 168, end 8.
            int startInset = (this.gravity & Gravity.END) == Gravity.END ? ((width - margin) - iconSize) - maxCornerInset : margin;
            // Without Gravity.BOTTOM the icon sits at the top with a top inset of margin.
            int bottomInset = (this.gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? margin : ((height - margin) - iconSize) - shadowPadding;
            // The side away from the icon gets the rest of the width, so the icon keeps iconSize
            // pixels.
            int endInset = (this.gravity & Gravity.END) == Gravity.END ? margin : ((width - margin) - iconSize) - maxCornerInset;
            // With Gravity.BOTTOM, height 200, margin 8, icon 24 and shadowPadding 12 give a top
            // inset of 156.
            int topInset = (this.gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? ((height - margin) - iconSize) - shadowPadding : margin;
            MaterialCardView materialCardView = this.cardView;
            // In right-to-left layout the start and end insets swap sides when passed to
            // setLayerInset.
            if (ViewCompat.getLayoutDirection(materialCardView) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                horizontalGravity = Gravity.RIGHT;
            }
            // Layer 2 holds the checked icon
            this.checkedLayer.setLayerInset(2, horizontalGravity == Gravity.LEFT ? startInset : endInset, topInset, horizontalGravity == Gravity.LEFT ? endInset : startInset, bottomInset);
        }
    }

    /**
     * Wraps and mutates a non-null icon so tint and alpha changes stay on this copy, then applies
     * the tint and shows it only if the card is checked.
     */
    public final void setCheckedIcon(Drawable drawable) {
        if (drawable != null) {
            Drawable wrappedIcon = DrawableCompat.wrap(drawable).mutate();
            this.checkedIcon = wrappedIcon;
            DrawableCompat.setTintList(wrappedIcon, this.checkedIconTint);
            boolean isChecked = this.cardView.isChecked();
            Drawable icon = this.checkedIcon;
            if (icon != null) {
                // The icon stays in the layer at all times; being checked only toggles it between
                // fully opaque and fully transparent.
                icon.setAlpha(isChecked ? 255 : 0);
            }
        } else {
            // Null maps to compatDrawable, which is itself null above API 28.
            this.checkedIcon = compatDrawable;
        }
        LayerDrawable layerDrawable = this.checkedLayer;
        if (layerDrawable != null) {
            // Only updates an existing layer; a layer built later takes checkedIcon directly.
            layerDrawable.setDrawableByLayerId(R.id.mtrl_card_checked_layer_id, this.checkedIcon);
        }
    }

    /**
     * Keeps the background, stroke and ripple mask on the same model so their outlines match.
     */
    public final void setShapeAppearance(ShapeAppearanceModel model) {
        this.shapeAppearanceModel = model;
        this.cardBackground.setShapeAppearanceModel(model);
        // Bitmap shadow drawing is enabled only for shapes that are not round rects.
        this.cardBackground.setShadowBitmapDrawingEnable(!this.cardBackground.isRoundRect());
        MaterialShapeDrawable stroke = this.strokeDrawable;
        if (stroke != null) {
            stroke.setShapeAppearanceModel(model);
        }
        MaterialShapeDrawable ripple = this.rippleShape;
        // Null until getCheckedLayer first builds the ripple.
        if (ripple != null) {
            ripple.setShapeAppearanceModel(model);
        }
    }

    /**
     * Clickable cards get the ripple and checked layer, others only the stroke, and nothing
     * changes if the chosen drawable is already in use. On API 23 and up, an existing
     * InsetDrawable foreground keeps its insets and only its inner drawable is swapped; otherwise
     * a new inset wrapper is made.
     */
    public final void updateForeground() {
        Drawable drawable;
        Drawable previous = this.foregroundDrawable;
        if (this.cardView.isClickable()) {
            drawable = getCheckedLayer();
        } else {
            drawable = this.strokeDrawable;
        }
        this.foregroundDrawable = drawable;
        if (previous != drawable) {
            if (Build.VERSION.SDK_INT < 23 || !(this.cardView.getForeground() instanceof InsetDrawable)) {
                this.cardView.setForeground(wrapInsetDrawable(drawable));
                return;
            }
            InsetDrawable insetDrawable = (InsetDrawable) this.cardView.getForeground();
            insetDrawable.setDrawable(drawable);
        }
    }

    public final void updateContentPadding() {
        boolean overlapsSquareCorners;
        boolean addCornerInset;
        float radiusInset;
        float cornerInset;
        if (this.cardView.getPreventCornerOverlap()) {
            if (!this.cardBackground.isRoundRect()) {
                overlapsSquareCorners = true;
            } else {
                overlapsSquareCorners = false;
            }
        } else {
            overlapsSquareCorners = false;
        }
        // Corner inset is added when overlap prevention is on for a non-round shape, or when
        // shouldAddCornerPadding holds.
        if (!overlapsSquareCorners && !shouldAddCornerPadding()) {
            addCornerInset = false;
        } else {
            addCornerInset = true;
        }
        if (this.cardView.getPreventCornerOverlap() && this.cardView.getUseCompatPadding()) {
            // Compat radius inset, subtracted below; radius 16 gives about 4.69.
            radiusInset = (float) ((1.0d - cos45) * this.cardView.getRadius());
        } else {
            radiusInset = 0.0f;
        }
        if (addCornerInset) {
            cornerInset = getMaxCornerInset();
        } else {
            cornerInset = 0.0f;
        }
        // Truncates toward zero and can go negative; a cut corner of 16 gives 8 - 4.69 = 3.31,
        // which becomes 3.
        int padding = (int) (cornerInset - radiusInset);
        MaterialCardView materialCardView = this.cardView;
        Rect rect = this.contentPaddingRect;
        // contentPaddingRect holds the base padding and is not written here, so repeated calls do
        // not pile up the offset.
        int left = rect.left + padding;
        int top = rect.top + padding;
        int right = rect.right + padding;
        int bottom = rect.bottom + padding;
        materialCardView.setContentPadding(left, top, right, bottom);
    }

    /**
     * Rewraps with current insets, so it should follow any change to elevation, compat padding or
     * corner overlap settings.
     */
    public final void updateBackground() {
        if (!this.backgroundSet) {
            this.cardView.setBackground(wrapInsetDrawable(this.cardBackground));
        }
        this.cardView.setForeground(wrapInsetDrawable(this.foregroundDrawable));
    }

    public final void updateRippleColor() {
        RippleDrawable ripple = this.rippleDrawable;
        if (ripple != null) {
            // The new color reaches the ripple only if it has been built; otherwise
            // getCheckedLayer reads rippleColor when it builds it.
            ripple.setColor(this.rippleColor);
        }
    }

    public final void setCardBackgroundColor(ColorStateList colorStateList) {
        this.cardBackground.setFillColor(colorStateList);
    }

    public final void updateStroke() {
        // Reads strokeWidth and strokeColor, so both fields must be set before this call.
        this.strokeDrawable.setStroke(this.strokeWidth, this.strokeColor);
    }
}
