/*
 * Draws a stroked circle with a scaled number in its middle and a caption below it, and animates
 * that number toward new targets. The layout callbacks make the padding uniform and compute the
 * circle's center and diameter, which onDraw then reads. riseNumber records a target and either
 * starts a ValueAnimator from the last settled value or, if one is already running, shows the
 * target at once. The animator's callback writes the displayed value, reports each step and the
 * end to an optional listener, and clears the running state.
 */
package com.telvator.view.widget.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.telvator.control.util.AppUtils;
import com.telvator.control.util.TTFUtil;
import com.nineoldandroids.animation.ValueAnimator;

public class GasCircleView extends View implements RiseNumberBase {

    private float centerX;
    private float centerY;
    private Paint paint;
    private int roundColor;
    private float roundWidth;
    private Paint bigTextPaint;
    private Paint smallTextPaint;
    private int textColor;
    /**
     * Displayed value in hundredths: onDraw divides it by 100, so 1234 shows as 12.34 and 500
     * shows as 5.0.
     */
    private int bigText;
    private float bigTextSize;
    private float smallTextSize;
    private String smallText;
    private Rect bigBound;
    private Rect smallBound;

    /**
     * Smaller of the padded width and height, set in onSizeChanged; the circle's radius is half of
     * it, and the caption's offset below center is derived from it.
     */
    private float minDiameter;

    /**
     * Most recent target passed to riseNumber; a running animator compares it with its own target
     * to tell whether it is stale.
     */
    private int number;
    /**
     * Value the next animation starts from; it changes only when an animation reaches its end or
     * when a target is shown directly.
     */
    private int lastNumber;

    private int mPlayingState = STOPPED; // 0
    private static final int STOPPED = 0;
    private static final int RUNNING = 1;

    // set duration
    private long duration = 800;

    private RiseNumberBase.OnRiseListener listener = null;

    public GasCircleView(Context context) {
        this(context, null);
    }

    public GasCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GasCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        roundColor = Color.WHITE;
        roundWidth = 2;

        bigTextPaint = new Paint();
        smallTextPaint = new Paint();

        bigBound = new Rect();
        smallBound = new Rect();
        textColor = Color.WHITE;
        bigText = 0;
        smallText = "%LEL";
        bigTextSize = 35.0f;
        smallTextSize = 15.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // use the largest padding on all four sides
        int[] paddings = {getPaddingTop(), getPaddingRight(), getPaddingBottom(), getPaddingLeft()};
        // Equal padding on every side keeps the drawable area centered, so one larger side cannot
        // push the circle off-center.
        int maxPadding = AppUtils.getMax(paddings);
        setPadding(maxPadding, maxPadding, maxPadding, maxPadding);
    }

    //get view's center point
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float paddingLeft = getPaddingLeft();
        float paddingTop = getPaddingTop();
        float paddingRight = getWidth() - getPaddingRight();
        float paddingBottom = getHeight() - getPaddingBottom();

        // For example, a 200x100 view with padding 10 gives a 180x80 area, a center of (100, 50)
        // and a minDiameter of 80, so the circle's radius is 40.
        float pWidth = paddingRight - paddingLeft;
        float pHeight = paddingBottom - paddingTop;
        centerX = (pWidth / 2) + paddingLeft;
        centerY = (pHeight / 2) + paddingTop;

        minDiameter = Math.min(pWidth, pHeight);
    }

    //draw circle
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        int saveCount = canvas.save();
        paint.setColor(roundColor);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(roundWidth);

        canvas.drawCircle(centerX, centerY, minDiameter / 2, paint);
        canvas.restoreToCount(saveCount);

        String bigTxt = String.valueOf(bigText / 100.0f);

        //draw big number
        bigTextPaint.setTextSize(bigTextSize);
        bigTextPaint.setColor(textColor);
        bigTextPaint.setTypeface(TTFUtil.tf_2nd);
        bigTextPaint.setTextAlign(Align.CENTER);
        bigTextPaint.getTextBounds(bigTxt, 0, bigTxt.length(), bigBound);
        //draw small text
        smallTextPaint.setTextSize(smallTextSize);
        smallTextPaint.setColor(textColor);
        smallTextPaint.setTypeface(TTFUtil.tf_2nd);
        smallTextPaint.setTextAlign(Align.CENTER);
        smallTextPaint.getTextBounds(smallText, 0, smallText.length(), smallBound);

        // offset is an int, so offset / 4 truncates; a number 40 pixels tall is moved down 10
        // pixels, because drawText places text by its baseline rather than its middle.
        int offset = bigBound.height();
        canvas.drawText(bigTxt, centerX, centerY + (offset / 4), bigTextPaint);
        // The caption's vertical middle sits 30% of the diameter below center, which is 24 pixels
        // for an 80-pixel circle, so it stays inside the ring.
        canvas.drawText(smallText, centerX, centerY + (minDiameter * 0.3f) + smallBound.height() / 2, smallTextPaint);
        canvas.restoreToCount(saveCount);
    }

    //-----------------------paint attribute set/get----------------------------
    public int getRoundColor() {
        return roundColor;
    }

    public void setRoundColor(int roundColor) {
        this.roundColor = roundColor;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getBigText() {
        return bigText;
    }

    @Deprecated
    public synchronized void setBigText(int bigText) {
        this.bigText = bigText;
        invalidateView();
    }

    public String getSmallText() {
        return smallText;
    }

    public void setSmallText(String smallText) {
        this.smallText = smallText;
    }

    public float getBigTextSize() {
        return bigTextSize;
    }

    public void setBigTextSize(float bigTextSize) {
        this.bigTextSize = bigTextSize;
    }

    public float getSmallTextSize() {
        return smallTextSize;
    }

    public void setSmallTextSize(float smallTextSize) {
        this.smallTextSize = smallTextSize;
    }

    //----------------------inherit rise number base -----------------------
    public void invalidateView() {
        // invalidate may only be called on the UI thread, so calls from other threads use
        // postInvalidate to queue the redraw there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public boolean isRunning() {
        if (mPlayingState == RUNNING) {
            return true;
        }
        return false;
    }

    private void riseStart() {
        // A fresh animation starts from lastNumber. While one is running, a new target is shown
        // immediately instead, and the running animator cancels itself on its next update because
        // number no longer matches its target.
        if (!isRunning()) {
            mPlayingState = RUNNING;
            runInt();
        } else {
            setBigText(number);
            lastNumber = number;
        }
    }

    private void runInt() {
        // Captures the target this animator was created for, so that a later call to riseNumber
        // can be detected.
        final int target = number;
        ValueAnimator val = ValueAnimator.ofInt(lastNumber, number);
        val.setDuration(duration);
        val.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // a newer target has already been shown, so this animator stops here
                if (number != target) {
                    mPlayingState = GasCircleView.STOPPED;
                    animation.cancel();
                    return;
                }
                // ofInt yields Integer values, so parsing their string form recovers the int.
                int temp = Integer.parseInt(animation.getAnimatedValue().toString());
                setBigText(temp);
                if (listener != null) {
                    listener.onNumChange(temp);
                }
                // animation finished, mark as stopped
                if (animation.getAnimatedFraction() >= 1.0f) {
                    mPlayingState = GasCircleView.STOPPED;
                    lastNumber = number;
                    if (listener != null) {
                        listener.onEndFinish();
                    }
                }
            }
        });
        val.start();
    }

    public void riseNumber(int num) {
        number = num;
        riseStart();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnRise(RiseNumberBase.OnRiseListener callback) {
        listener = callback;
    }
}
