/*
 * Stand-in for greendroid.widget.PageIndicator of the GreenDroid library, which no registry
 * serves. Written from the app's callers (layout paged_grid, aveNavigationActivity and the grid
 * adapter that sets the dots).
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the dot of the current page drawn in a lighter colour.
 * Every dot has a thin dark rim, so light dots stay visible on a light background.
 * The row is centred in the view's area inside its padding.
 */
public class PageIndicator extends View {

	private static final int ACTIVE_COLOR = 0xFFF5F5F5;
	private static final int INACTIVE_COLOR = 0xFF8A8A8A;
	private static final int RIM_COLOR = 0x99000000;
	private static final float DOT_DIAMETER_DP = 8f;
	private static final float DOT_GAP_DP = 8f;
	private static final float RIM_DP = 1f;

	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotDiameter;
	private final float dotGap;
	private int dotCount = 0;
	private int activeDot = 0;

	/** Creates an indicator from a layout. */
	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		dotDiameter = DOT_DIAMETER_DP * density;
		dotGap = DOT_GAP_DP * density;
		fillPaint.setStyle(Paint.Style.FILL);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(Math.max(1f, RIM_DP * density));
		rimPaint.setColor(RIM_COLOR);
	}

	/** Sets the number of dots (negative counts as 0) and redraws. */
	public void setDotCount(int count) {
		count = Math.max(0, count);
		if (count != dotCount) {
			dotCount = count;
			requestLayout();
			invalidate();
		}
	}

	/** Marks the dot at this index (from 0) as the active one and redraws; an index outside the dots shows none active. */
	public void setActiveDot(int index) {
		if (index != activeDot) {
			activeDot = index;
			invalidate();
		}
	}

	private int rowWidth() {
		return dotCount == 0 ? 0 : (int) Math.ceil(dotCount * dotDiameter + (dotCount - 1) * dotGap);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantedWidth = Math.max(getSuggestedMinimumWidth(), rowWidth() + getPaddingLeft() + getPaddingRight());
		int wantedHeight = Math.max(getSuggestedMinimumHeight(),
				(int) Math.ceil(dotDiameter) + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dotCount == 0) {
			return;
		}
		float contentLeft = getPaddingLeft();
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentTop = getPaddingTop();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = dotDiameter / 2f;
		float x = contentLeft + (contentWidth - rowWidth()) / 2f + radius;
		float y = contentTop + Math.max(contentHeight, dotDiameter) / 2f;
		for (int i = 0; i < dotCount; i++) {
			fillPaint.setColor(i == activeDot ? ACTIVE_COLOR : INACTIVE_COLOR);
			canvas.drawCircle(x, y, radius, fillPaint);
			canvas.drawCircle(x, y, radius - rimPaint.getStrokeWidth() / 2f, rimPaint);
			x += dotDiameter + dotGap;
		}
	}
}
