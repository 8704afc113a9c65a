/*
 * Draws osmdroid map markers and, for one selected item, a rounded bubble above its marker with
 * the title in bold and the snippet wrapped into lines. A tap reaches onSingleTapUpHelper, which
 * stores the tapped index in selectedIndex only when showBubble is true and then asks the map to
 * redraw; draw reads that index on the next pass. The constructor writes the static LINE_HEIGHT
 * and MAX_LINE_WIDTH from the display, so every instance shares the values set by the most recent
 * construction. Integer.MIN_VALUE in selectedIndex means no selection, and tmpPoint and tmpRect
 * are reused scratch objects for each draw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.ArrayList;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class MarkerBubbleOverlay extends ItemizedIconOverlay<OverlayItem> {

    /**
     * Overwritten by each constructor to 90% of the screen width, e.g. a 1080-pixel-wide display
     * gives 972.
     */
    public static int MAX_LINE_WIDTH = 600;
    public static final int TEXT_SIZE_DP = 13;
    /**
     * Overwritten by the constructor to the text size in pixels plus 5.
     */
    public static int LINE_HEIGHT = 30;
    public static final int DEFAULT_BUBBLE_COLOR = Color.rgb(101, 185, 74);

    public final Drawable focusedMarker;
    public final String unknownTitle;

    public final Paint bubbleBackgroundPaint;
    public final Paint textPaint;
    public int selectedIndex;
    /**
     * Starts false and is not set in this class, so taps select nothing until a caller sets it.
     */
    public boolean showBubble;
    public final int bubbleColor;
    public final Paint titlePaint;
    public final Point tmpPoint = new Point();
    public final Rect tmpRect = new Rect();

    public MarkerBubbleOverlay(Context context, ArrayList<OverlayItem> markers, OnItemGestureListener<OverlayItem> itemGestureListener) {
        super(markers,
                new DefaultResourceProxyImpl(context).getDrawable(ResourceProxy.bitmap.marker_default),
                itemGestureListener,
                new DefaultResourceProxyImpl(context));

        // Converts 13 dp to pixels, e.g. a density of 2.0 gives 26 pixels and so LINE_HEIGHT 31.
        final int textSizePixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DP,
                context.getResources().getDisplayMetrics());
        LINE_HEIGHT = textSizePixel + 5;
        MAX_LINE_WIDTH = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        this.unknownTitle = mResourceProxy.getString(ResourceProxy.string.unknown);
        // Used when an item has no focused drawable of its own; bounds are anchored at bottom
        // centre so the map point sits at the marker tip.
        this.focusedMarker = boundToHotspot(mResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default_focused_base), OverlayItem.HotspotPlace.BOTTOM_CENTER);
        this.bubbleColor = DEFAULT_BUBBLE_COLOR;
        bubbleBackgroundPaint = new Paint();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSizePixel);
        titlePaint = new Paint();
        titlePaint.setTextSize(textSizePixel);
        titlePaint.setFakeBoldText(true);
        titlePaint.setAntiAlias(true);
        selectedIndex = Integer.MIN_VALUE;
    }

    /**
     * Returns null when nothing is selected.
     */
    public final OverlayItem getSelectedItem() {
        if (selectedIndex == Integer.MIN_VALUE) return null;
        return mItemList.get(selectedIndex);
    }

    @Override
    public final void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);

        // Runs after super has drawn all markers, so the bubble lies on top; skipped in the shadow
        // pass and when nothing is selected.
        if(shadow || selectedIndex == Integer.MIN_VALUE) return;

        final OverlayItem item = mItemList.get(selectedIndex);

        // Calculate and draw the bubble.
             Drawable defaultDrawable = item.getMarker(OverlayItem.ITEM_STATE_FOCUSED_MASK);
        final Drawable markerDrawable = defaultDrawable  != null ? defaultDrawable : focusedMarker;
        final Projection pj = mapView.getProjection();
        final GeoPoint mapPosition = item.getPoint();
        pj.toPixels(mapPosition, tmpPoint);
        final Rect markerBounds = tmpRect;
        markerDrawable.copyBounds(markerBounds);
        // Drawable bounds are relative to the hotspot, so offsetting by the projected pixel gives
        // the marker's screen rectangle.
        markerBounds.offset(tmpPoint.x, tmpPoint.y);
        final String title = item.getTitle() == null ? unknownTitle : item.getTitle();
        final String description = item.getSnippet() == null ? unknownTitle : item.getSnippet();
        float[] widths = new float[description.length()];
        textPaint.getTextWidths(description, widths);
        // Wrap the description into lines no wider than MAX_LINE_WIDTH, breaking after non-letters.
        int start = 0, end = 0;
        // wordWidth holds the width of the current line so far; lastWordEnd is the index of the
        // last non-letter seen.
        int wordWidth = 0, lastWordEnd = 0;
        final StringBuilder builder = new StringBuilder();
        int maxLineWidth = 0;

        while (end < description.length()) {
            if (!Character.isLetter(description.charAt(end))) {
                lastWordEnd = end;
            }
            final float charWidth = widths[end];
            // On overflow the line is cut at the last non-letter, which then starts the next line;
            // wordWidth restarts at zero and takes the current character's width.
            if (wordWidth + charWidth > MAX_LINE_WIDTH) {
                // No break since the line start: cut the word before the current character.
                if (start >= lastWordEnd) {
                    end = end - 1;
                } else {
                    end = lastWordEnd;
                }
                builder.append(description.subSequence(start, end)).append('\n');
                start = end;
                maxLineWidth = Math.max(maxLineWidth, wordWidth);
                wordWidth = 0;
            }
            wordWidth = (int) (wordWidth + charWidth);
            end++;
        }
        // The remaining tail is measured with measureText rather than by summing the widths.
        if (end != start) {
            final String line = description.substring(start, end);
            maxLineWidth = Math.max(maxLineWidth, (int) textPaint.measureText(line));
            builder.append(line);
        }

        final String[] lines = builder.toString().split("\n");
        maxLineWidth = Math.max(maxLineWidth, (int) textPaint.measureText(title));
        // Width is the widest of the wrapped lines and the title, capped at MAX_LINE_WIDTH.
        maxLineWidth = Math.min(maxLineWidth, MAX_LINE_WIDTH);
        final int xLeft = markerBounds.left - maxLineWidth / 2 - 3;
        // Centres the bubble on the marker: marker left 100, width 40 and text width 200 give left
        // 17 and right 217, and with the 6-pixel right padding the bubble spans 17 to 223, centred
        // at 120.
        final int left = xLeft + markerBounds.width() / 2;
        final int right = left + maxLineWidth;
        final int markerHeight = markerBounds.top;
        final int lineHeight = LINE_HEIGHT;
        final int bottom = markerHeight - 2;
        // Adds one extra line height for the title, e.g. 3 lines at 31 pixels put top 124 pixels
        // above bottom.
        final int top = bottom - (lines.length + 1) * lineHeight;

        bubbleBackgroundPaint.setColor(Color.BLACK);
        // The first rectangle is one pixel larger on each side than the coloured fill drawn over
        // it, leaving a thin border.
        final RectF rect = new RectF(left - 1, top - 7, right + 7, markerHeight + 1);
        canvas.drawRoundRect(rect, 3, 3, textPaint);

        bubbleBackgroundPaint.setColor(bubbleColor);
        final RectF rect2 = new RectF(left, top - 6, right + 6, markerHeight);
        canvas.drawRoundRect(rect2, 3, 3, bubbleBackgroundPaint);

        int x = left + 3;
        int y = markerHeight - 3;

        // Lines are drawn bottom up from just above the marker, so afterwards y sits above the
        // first line where the title goes.
        for (int i = lines.length - 1; i >= 0; i--) {
            final String line = lines[i].trim();
            canvas.drawText(line, x, y, textPaint);
            y -= lineHeight;
        }
        canvas.drawText(title, x, y - 2, this.titlePaint);
        canvas.drawLine(rect2.left, y, rect2.right, y, textPaint);
        // The marker is drawn again in focused form after the bubble so it stays visible over it.
        Overlay.drawAt(canvas, markerDrawable, tmpPoint.x, tmpPoint.y, false, mapView.getMapOrientation());

    }

    @Override
    public final boolean onSingleTapUpHelper(int index, OverlayItem item, MapView mapView) {
        // Without showBubble, taps still reach the listener but the selection is unchanged;
        // postInvalidate schedules the redraw that shows the bubble.
        if (showBubble) {
            selectedIndex = index;
            mapView.postInvalidate();
        }
        return mOnItemGestureListener.onItemSingleTapUp(index, item);
    }
}
