/*
 * Each frame, draw asks the adapter for its sections and spreads their labels evenly over the
 * view's height minus its paddings, in a bar at the right edge. Touch handling decides whether a
 * gesture belongs to the bar: onInterceptTouchEvent claims a DOWN on the bar, and onTouchEvent
 * keeps feeding scrollToSection until UP or CANCEL. touchedSection is the state the two paths
 * share: it drives the highlight while drawing and keeps the drag going. Sizes and paddings stay
 * resource ids until dimension() resolves them. The shared paint is used both for measuring and
 * for drawing.
 */
package com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.adapter.SectionFastScroll;
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.Gravity;
import com.melnorex.shehryarkhan.hwkommunallibrary.modules.mitarbeiter.wildScroll.sections.popup.SectionLetterPopup;

// A RecyclerView with an A-Z section bar along its right edge. Its adapter is a SectionIndexer (the
// letters and the row of each letter) and a SectionFastScroll (the letter of a row). Touching or
// dragging along the bar scrolls the list to that letter and shows the letter in the popup.
// Sizes and paddings are given as dimension resource ids.
public class WildScrollRecyclerView extends RecyclerView {

    private int textColor = Color.GRAY;
    private int highlightColor = Color.BLACK;
    /**
     * textSize and highlightTextSize hold dimension resource ids and are resolved to pixels each
     * time they are used.
     */
    private int textSize;
    private int highlightTextSize;
    private int sectionBarPaddingLeft;
    private int sectionBarPaddingRight;
    /**
     * When set, every section whose label starts with a digit is drawn as "#".
     */
    private boolean sectionBarCollapseDigital;
    private Gravity sectionBarGravity = Gravity.RIGHT;
    private Typeface typeface = Typeface.DEFAULT;
    private SectionLetterPopup sectionPopup;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the index of the section under the finger, or -1 while the bar is not touched.
     */
    private int touchedSection = -1;

    public WildScrollRecyclerView(Context context) {
        super(context);
    }

    public WildScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WildScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getTextColor() { return textColor; }

    public void setTextColor(int color) { textColor = color; invalidate(); }

    public int getHighlightColor() { return highlightColor; }

    public void setHighlightColor(int color) { highlightColor = color; invalidate(); }

    public int getTextSize() { return textSize; }

    public void setTextSize(int dimenRes) { textSize = dimenRes; invalidate(); }

    public int getHighlightTextSize() { return highlightTextSize; }

    public void setHighlightTextSize(int dimenRes) { highlightTextSize = dimenRes; invalidate(); }

    public int getSectionBarPaddingLeft() { return sectionBarPaddingLeft; }

    public void setSectionBarPaddingLeft(int dimenRes) { sectionBarPaddingLeft = dimenRes; invalidate(); }

    public int getSectionBarPaddingRight() { return sectionBarPaddingRight; }

    public void setSectionBarPaddingRight(int dimenRes) { sectionBarPaddingRight = dimenRes; invalidate(); }

    public boolean getSectionBarCollapseDigital() { return sectionBarCollapseDigital; }

    public void setSectionBarCollapseDigital(boolean collapse) { sectionBarCollapseDigital = collapse; invalidate(); }

    public Gravity getSectionBarGravity() { return sectionBarGravity; }

    public void setSectionBarGravity(Gravity gravity) { sectionBarGravity = gravity; invalidate(); }

    public void setTextTypeFace(Typeface face) { typeface = face; invalidate(); }

    public void setSectionPopup(SectionLetterPopup popup) { sectionPopup = popup; }

    private float dimension(int dimenRes) {
        // 0 means "not set" and gives 0 px without a Resources lookup, which would throw for id 0.
        return dimenRes == 0 ? 0f : getResources().getDimension(dimenRes);
    }

    private Object[] sections() {
        Adapter<?> adapter = getAdapter();
        // An adapter that is not a SectionIndexer, or an empty list, gives no sections, which
        // hides the bar and makes isOnBar false.
        if (!(adapter instanceof SectionIndexer) || adapter.getItemCount() == 0) {
            return new Object[0];
        }
        Object[] sections = ((SectionIndexer) adapter).getSections();
        return sections == null ? new Object[0] : sections;
    }

    private String label(Object section) {
        String text = String.valueOf(section);
        if (sectionBarCollapseDigital && !text.isEmpty() && Character.isDigit(text.charAt(0))) {
            return "#";
        }
        return text;
    }

    // Left edge and width of the bar (its letters are one letter wide, plus the paddings)
    private float barWidth() {
        // The bar is measured at the larger of the two text sizes, so it does not widen when a
        // letter is highlighted; "W" serves as the widest letter. This overwrites the shared
        // paint's size, which is why draw calls barLeft before setting each letter's size.
        paint.setTextSize(Math.max(dimension(textSize), dimension(highlightTextSize)));
        return dimension(sectionBarPaddingLeft) + paint.measureText("W") + dimension(sectionBarPaddingRight);
    }

    private float barLeft() {
        return getWidth() - barWidth();
    }

    private float letterHeight(int count) {
        // Callers pass only a count above zero. With height 1350, paddings 25 and 25 and 26
        // sections, each slot is 1300 / 26 = 50 px.
        return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
    }

    @Override
    public void draw(Canvas canvas) {
        // The list is drawn first, so the bar paints over its rows.
        super.draw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        float height = letterHeight(sections.length);
        float left = barLeft() + dimension(sectionBarPaddingLeft);
        paint.setTypeface(typeface);
        for (int i = 0; i < sections.length; i++) {
            boolean touched = i == touchedSection;
            paint.setColor(touched ? highlightColor : textColor);
            paint.setTextSize(dimension(touched ? highlightTextSize : textSize));
            // Each baseline sits a quarter slot above its slot's bottom. With 50 px slots and top
            // padding 25, section 0 has its baseline at 25 + 50 − 12.5 = 62.5.
            canvas.drawText(label(sections[i]), left, getPaddingTop() + height * (i + 1) - height / 4, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Taking the DOWN on the bar sends the rest of the gesture to onTouchEvent, so rows
        // beneath neither scroll nor get clicks.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && isOnBar(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        // Events go to normal list scrolling unless a bar drag is under way or this is a DOWN on
        // the bar. Once a drag has started, MOVE events keep jumping between sections even after
        // the finger leaves the bar.
        if (touchedSection < 0 && !(action == MotionEvent.ACTION_DOWN && isOnBar(e))) {
            return super.onTouchEvent(e);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            scrollToSection(e.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Going back to -1 ends the drag, so the next gesture starts from the hit test again
            // and the letters are redrawn without a highlight.
            touchedSection = -1;
            if (sectionPopup != null) {
                sectionPopup.hide();
            }
            invalidate();
        }
        return true;
    }

    private boolean isOnBar(MotionEvent e) {
        return sections().length > 0 && e.getX() >= barLeft() && e.getX() <= getWidth();
    }

    private void scrollToSection(float y) {
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        int index = (int) ((y - getPaddingTop()) / letterHeight(sections.length));
        // The index is clamped, so a finger above or below the bar picks the first or last
        // section. For example, y = −80 with top padding 25 gives −105 / 50 = −2.1, which
        // truncates to −2 and is clamped to 0.
        touchedSection = Math.max(0, Math.min(sections.length - 1, index));
        Adapter<?> adapter = getAdapter();
        int position = ((SectionIndexer) adapter).getPositionForSection(touchedSection);
        LayoutManager layoutManager = getLayoutManager();
        // A LinearLayoutManager puts the section's row at the very top (offset 0); other managers
        // only scroll until the row is visible.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        if (sectionPopup != null && adapter instanceof SectionFastScroll) {
            // The popup text is the adapter's SectionFastScroll name for the row jumped to, not
            // the bar's label. An adapter that is not a SectionFastScroll, or a null name, shows
            // no popup.
            String name = ((SectionFastScroll) adapter).getSectionName(position);
            if (name != null) {
                sectionPopup.show(this, name);
            }
        }
        invalidate();
    }
}
