/*
 * Draws a circular hue and saturation picker and reports the color under a draggable marker.
 * onMeasure sizes the disc from the screen width, onDraw paints nested discs from the rim inward
 * with one sweep gradient each, and onTouchEvent moves the marker, pinning it to the rim when the
 * finger leaves the disc. On release the marker color, worked out from its angle and distance
 * through PixelFromHSV, goes to the listener, unless showBtn is set and the finger is on the old
 * or new color circle.
 */
package com.telvator.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 创建色盘显示RGB
 */
public class CircleColorPickerView extends View {
    private Paint mPaint;
    private Paint mClickFull;
    private Paint mClickStroke;
    private Paint oldPaint;
    private Paint newPaint;
    private int mWidth;
    private int mHeight;
    private float R;
    private float assistR;
    private float btnR;
    /**
     * Marker offset from the disc center; (0, 0) gives saturation 0, white.
     */
    private float clickX = 0, clickY = 0;
    private float oldX = 0, newX = 0;
    /**
     * Set as a side effect of BMPixelMake, so they hold the color from the last getColor call.
     */
    private int RED;
    private int GREEN;
    private int BLUE;
    private int step;
    private double touchR;
    private int rad = 50;
    private final int mCircleColors[] = {
            0xFFFF0000,     // RED = 0xFFFF0000
            0xFFFF00FF,
            0xFF0000FF,
            0xFF00FFFF,
            0xFF00FF00,
            0xFFFFFF00,
            0xFFFF0000
    };
    private final int changeCircleColors[][] = new int[rad][mCircleColors.length];
    private ArrayList<Shader> shaders;
    // 前一个显示的颜色
    private int oldColor = Color.BLACK;
    // 后一个显示的颜色
    private int newColor = Color.BLACK;
    private boolean showBtn = false;
    private RectF rectF = new RectF();
    /**
     * ACTION_UP calls this without a null check, so a listener, such as
     * EmptyOnColorChangedListener, has to be set before the view gets touches.
     */
    public OnColorChangedListener mListener;

    /**
     * 创建渐变的颜色
     */
    public void color() {
        // Row 0, white in all seven columns, becomes the shader of the innermost disc.
        changeCircleColors[0][0] = 0xffffffff;
        changeCircleColors[0][1] = 0xffffffff;
        changeCircleColors[0][2] = 0xffffffff;
        changeCircleColors[0][3] = 0xffffffff;
        changeCircleColors[0][4] = 0xffffffff;
        changeCircleColors[0][5] = 0xffffffff;
        changeCircleColors[0][6] = 0xffffffff;
        // 2.根据步长化每个颜色的
        for (int j = 1; j < rad; j++) {
            // Each step subtracts 5 only from the channels a column must lose: column 0 drops
            // green and blue to 0xFF - 49 * 5 = 0x0A, so row 49 ends at 0xFFFF0A0A, near the red
            // stop.
            changeCircleColors[j][0] = changeCircleColors[j - 1][0] - 0x00000505;
            changeCircleColors[j][1] = changeCircleColors[j - 1][1] - 0x00000500;
            changeCircleColors[j][2] = changeCircleColors[j - 1][2] - 0x00050500;
            changeCircleColors[j][3] = changeCircleColors[j - 1][3] - 0x00050000;
            changeCircleColors[j][4] = changeCircleColors[j - 1][4] - 0x00050005;
            changeCircleColors[j][5] = changeCircleColors[j - 1][5] - 0x00000005;
            changeCircleColors[j][6] = changeCircleColors[j - 1][6] - 0x00000505;
        }
    }

    public CircleColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public CircleColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleColorPickerView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        //初始化颜色
        color();
        // One gradient per row, centered at (0, 0) because onDraw moves the origin to the view
        // center first.
        shaders = new ArrayList<>();
        for (int j = 0; j < rad; j++) {
            shaders.add(new SweepGradient(0, 0, changeCircleColors[j], null));
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setDither(true);
        mClickFull = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClickFull.setStyle(Paint.Style.FILL);
        mClickFull.setDither(true);
        mClickStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClickStroke.setStyle(Paint.Style.STROKE);
        mClickStroke.setStrokeWidth(step);
        mClickStroke.setDither(true);
        oldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        oldPaint.setDither(true);
        oldPaint.setStyle(Paint.Style.FILL);
        newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        newPaint.setDither(true);
        newPaint.setStyle(Paint.Style.FILL);
    }

    //Measure
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the screen width whatever the measure specs say, and height leaves one marker
        // radius above and below the disc: at 1080 px without buttons R = 378, assistR = 37.8,
        // height = 831.
        mWidth = getResources().getDisplayMetrics().widthPixels;
        if (showBtn) {
            R = mWidth / 2 * 0.55f;
            btnR = mWidth / 2 * 0.125f;
        } else {
            R = mWidth / 2 * 0.7f;
        }
        assistR = mWidth / 2 * 0.07f;
        mHeight = (int) (2 * R + 2 * assistR);
        // At 1080 px with buttons R = 297, so oldX = (540 - 297) / 2 = 121.5 and newX = 958.5.
        oldX = (mWidth / 2 - R) / 2F;
        newX = mWidth - oldX;
        // Truncated, so R = 378 gives a step of 7.
        step = (int) (R / rad);
        mClickStroke.setStrokeWidth(step);
        this.setMeasuredDimension(mWidth, mHeight);
    }

    //draw
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(mWidth / 2, mHeight / 2);
        int sc = canvas.save();
        if (showBtn) {
            //前一个的颜色
            oldPaint.setColor(oldColor);
            canvas.drawCircle(oldX - mWidth / 2, 0, btnR, oldPaint);
            canvas.restoreToCount(sc);
            //后一个的颜色
            newPaint.setColor(newColor);
            canvas.drawCircle(newX - mWidth / 2, 0, btnR, newPaint);
            canvas.restoreToCount(sc);
        }
        // 从外圈向内画，每圈使用对应的渐变
        int j = rad;
        // Larger discs go first with shaders from row rad - 1 down to row 0, and each smaller disc
        // covers the middle of the one before, leaving a band step px wide; j caps the loop at rad
        // discs.
        for (int i = (int) R; i > 0 && --j >= 0; i -= step) {
            mPaint.setShader(shaders.get(j));
            rectF.set(0 - i, 0 - i, 0 + i, 0 + i);
            canvas.drawOval(rectF, mPaint);
            canvas.restoreToCount(sc);
        }
        // The marker is filled with the color under itself; this call also refreshes RED, GREEN
        // and BLUE.
        mClickFull.setColor(getColor(0, 0));
        canvas.drawCircle(clickX, clickY, assistR, mClickFull);
        canvas.restoreToCount(sc);
        mClickStroke.setColor(0xff000000);
        canvas.drawCircle(clickX, clickY, assistR, mClickStroke);
        canvas.restoreToCount(sc);
    }

    //Suppress the accessibility lint warning for custom touch handling
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float w = event.getX() - mWidth / 2;
        float h = event.getY() - mHeight / 2;
        boolean isY = inColorCircle(w, h, R);
        boolean isYo = false, isYn = false;
        if (showBtn) {
            isYo = inColorCircle(event.getX() - oldX, h, btnR);
            isYn = inColorCircle(event.getX() - newX, h, btnR);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on a color button leaves the marker alone, and a press outside the disc
                // is ignored.
                if (showBtn && (isYo || isYn)) break;
                if (!isY) {
                    break;
                } else {
                    clickX = w;
                    clickY = h;
                    refreshView();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (showBtn && (isYo || isYn)) break;
                if (isY) {
                    clickX = w;
                    clickY = h;
                    refreshView();
                } else {
                    // Dragging outside the disc keeps the marker on the rim in the finger's
                    // direction.
                    outCircle(w, h);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing on a button reports only that button; any other release reports the
                // marker color, even with the finger outside the disc.
                if (showBtn) {
                    if (isYo) {
                        mListener.onOldColor();
                        break;
                    } else if (isYn) {
                        mListener.onNewColor();
                        break;
                    }
                }
                refreshView();
                mListener.onColorChanged(getColor(0, 0));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 将触点投影到色盘边缘
     *
     * @param w
     * @param h
     */
    private void outCircle(double w, double h) {
        double x = w;
        double y = h;
        // Scales the point to length R: with R = 378, a touch at (600, 800), distance 1000, maps
        // to (226.8, 302.4).
        double i = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        clickX = (float) (x / i * R);
        clickY = (float) (y / i * R);
        refreshView();
    }

    /**
     * @param x
     * @param y
     * @param outRadius
     * @return 触屏位置是否在色盘范围内
     */
    private boolean inColorCircle(float x, float y, float outRadius) {
        // Same as comparing the distance with outRadius; a point exactly on the edge counts as
        // outside.
        double outCircle = outRadius * Math.PI * outRadius;
        double fingerCircle = Math.PI * (x * x + y * y);
        return fingerCircle < outCircle;
    }

    /**
     * @param color 当前颜色
     * @return 当前颜色的互补色
     */
    public int getComplementaryColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = 255 - red;
        green = 255 - green;
        blue = 255 - blue;
        return Color.rgb(red, green, blue);
    }

    /**
     * @param i
     * @param j
     * @return 具体知道下表的颜色
     */
    public int getColor(int i, int j) {
        // onDraw passes 0, 0, sampling at the marker itself.
        double x = clickX + i;
        double y = clickY + j;
        // Screen y points down, so the fraction grows clockwise: straight below the center gives
        // 0.25, straight above gives -0.25, wrapped to 0.75.
        double angle = Math.atan2(y, x);
        double unit = angle / (2 * Math.PI);
        if (unit < 0) {
            unit += 1;
        }
        if (unit > 1) {
            unit -= 1;
        }
        return interpCircleColor(mCircleColors, unit, i, j);
    }

    /**
     * @param colors
     * @param unit
     * @return 颜色出现规则
     */
    private int interpCircleColor(int colors[], double unit, int i, int j) {
        // Capped at R so saturation touchR / R stays within 0 to 1; the distance stays in touchR
        // for getTouchR.
        touchR = Math.sqrt((clickX + i) * (clickX + i) + (clickY + j) * (clickY + j));
        double s = R;
        if (touchR > s) {
            touchR = R;
        }
        // The color comes back through RED, GREEN and BLUE, not through the return value.
        PixelFromHSV((unit), touchR / R, 1.0);
        return Color.argb(255, RED, GREEN, BLUE);
    }

    /**
     * @param H
     * @param S
     * @param V
     * @return HSV颜色
     */
    public int PixelFromHSV(double H, double S, double V) {
        // Hue 0 to 1 is split into six sectors; every branch ends in BMPixelMake, which returns 0,
        // so the color is only left in RED, GREEN and BLUE.
        int result;
        if (S == 0) {
            result = BMPixelMake(V, V, V);
        } else {
            if (H == 1.0) {
                H = 0.0;
            }

            // Example H = 0.25, S = V = 1: H = 1.5, I = 1, F = 0.5, M = 0, N = 0.5, so
            // BMPixelMake(0.5, 1, 0) gives RED 127, GREEN 0, BLUE 255, between the magenta and
            // blue stops.
            H *= 6.0;
            int I = (int) H;
            double F = H - I;
            double M = V * (1 - S);
            double N = V * (1 - S * F);
            double K = V * (1 - S * (1 - F));

            if (I == 0) {
                result = BMPixelMake(V, K, M);
            } else if (I == 1) {
                result = BMPixelMake(N, V, M);
            } else if (I == 2) {
                result = BMPixelMake(M, V, K);
            } else if (I == 3) {
                result = BMPixelMake(M, N, V);
            } else if (I == 4) {
                result = BMPixelMake(K, M, V);
            } else {
                result = BMPixelMake(V, M, N);
            }
        }
        return result;
    }

    /**
     * 将分量写入 RED、GREEN、BLUE
     *
     * @param R
     * @param B
     * @param G
     * @return 0
     */
    public int BMPixelMake(double R, double B, double G) {
        // The second argument goes to BLUE and the third to GREEN; a negative component yields
        // black, others are scaled by 255 and truncated, so 0.5 gives 127.
        if ((R < 0) || (G < 0) || (B < 0)) {
            RED = 0;
            GREEN = 0;
            BLUE = 0;
        } else {
            RED = (int) (R * 255);
            GREEN = (int) (G * 255);
            BLUE = (int) (B * 255);
        }
        return 0;
    }

    public double getTouchR() {
        return touchR;
    }

    public int getRed() {
        return RED;
    }

    public int getGreen() {
        return GREEN;
    }

    public int getBlue() {
        return BLUE;
    }

    public int getOldColor() {
        return oldColor;
    }

    public void setOldColor(int oldColor) {
        this.oldColor = oldColor;
        refreshView();
    }

    public int getNewColor() {
        return newColor;
    }

    public void setNewColor(int newColor) {
        this.newColor = newColor;
        refreshView();
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }

    /**
     * 刷新画面
     */
    public void refreshView() {
        // invalidate must come from the UI thread; postInvalidate lets other threads ask for a
        // redraw.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * @return 获取监听
     */
    public OnColorChangedListener getColorChangedListener() {
        return mListener;
    }

    /**
     * @param l 设置监听
     */
    public void setColorChangedListener(OnColorChangedListener l) {
        mListener = l;
    }

    /**
     * 监听器
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);

        void onOldColor();

        void onNewColor();
    }

    public static class EmptyOnColorChangedListener implements OnColorChangedListener {

        @Override
        public void onColorChanged(int color) {
        }

        @Override
        public void onOldColor() {
        }

        @Override
        public void onNewColor() {
        }
    }
}
