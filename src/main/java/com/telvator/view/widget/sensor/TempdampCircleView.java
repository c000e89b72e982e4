/*
 * Draws two outlined circles side by side: the left one holds a thermometer icon and a temperature
 * string, and the right one holds a drop icon and a humidity percentage. onMeasure makes all four
 * paddings equal. onSizeChanged uses that padding to work out the shared center, the circle size
 * and the icon rectangles, and onDraw reads those fields on every frame. Both readings are stored
 * in tenths and formatted only when drawn. Their setters repaint from any thread, while the style
 * setters only take effect on the next redraw.
 */
package com.telvator.view.widget.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.telvator.control.util.AppUtils;
import com.telvator.control.util.TTFUtil;

/**
 * @action 环境温度与湿度
 */
public class TempdampCircleView extends View {

	private int roundColor; // 环形颜色
	private float roundWidth; // 环形宽度
	private int textColor; // 文字颜色
	private float bigTextSize; // 大字大小
	private float smallTextSize; // 小字大小

	private Paint leftPaint, rightPaint, leftTxtPaint, rightTxtPaint;
	private Rect leftBound, rightBound; // 文字边界
	/**
	 * As a short this spans -3276.8 to 3276.7 degrees; 235 is drawn as "23.5℃".
	 */
	private short leftText; // 温度数值（单位0.1℃）
	/**
	 * 456 is drawn as "45.6%".
	 */
	private int rightText; // 湿度数值（单位0.1%）

	private Paint leftIcoPaint, rightIcoPaint; // 图标画笔
	private RectF leftStrokeF, leftFillF, rightIcoF, rightRadF;// 图标绘制块

	private Path leftPath, rightPath;// 图标绘制路径

	private float centerX, centerY;// View绘图中心点X，Y
	/**
	 * Actual drawn diameter of each ring, set to half the smaller padded dimension; onDraw halves
	 * it for the radius and scales icons and text offsets from it.
	 */
	private float circleDiam;// 显示圆环直径
	/**
	 * Radius of both icon outlines, one eleventh of circleDiam.
	 */
	private float icoRadiu;// 图标半径

	public TempdampCircleView(Context context) {
		this(context, null);
	}

	public TempdampCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TempdampCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		leftPaint = new Paint();
		leftTxtPaint = new Paint();
		leftBound = new Rect();
		rightPaint = new Paint();
		rightTxtPaint = new Paint();
		rightBound = new Rect();
		// 设置默认值
		roundColor = Color.WHITE;
		roundWidth = 2;
		textColor = Color.WHITE;
		bigTextSize = 66;
		smallTextSize = 20;

		leftText = 0;
		rightText = 0;

		leftIcoPaint = new Paint();
		leftStrokeF = new RectF();
		leftFillF = new RectF();
		leftPath = new Path();

		rightIcoPaint = new Paint();
		rightIcoF = new RectF();
		rightRadF = new RectF();
		rightPath = new Path();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int topPad = this.getPaddingTop();
		int rightPad = this.getPaddingRight();
		int bottomPad = this.getPaddingBottom();
		int leftPad = this.getPaddingLeft();
		// Every side gets the largest of the four paddings so the content area stays centered;
		// paddings 4, 8, 2, 0 all become 8.
		int maxPad = AppUtils.getMax(new int[] { topPad, rightPad, bottomPad, leftPad });
		this.setPadding(maxPad, maxPad, maxPad, maxPad);
	}

	// 确定中心位置与绘图块
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		float left = this.getPaddingLeft();
		float top = this.getPaddingTop();
		float right = this.getWidth() - this.getPaddingRight();
		float bottom = this.getHeight() - this.getPaddingBottom();
		float width = right - left;
		float height = bottom - top;
		// The left ring is drawn at centerX/2 and the right at centerX*1.5. For a 400x200 view
		// with no padding: centerX 200, centerY 100, circleDiam 100, rings centered at (100,100)
		// and (300,100) with radius 50, icoRadiu about 9.09.
		centerX = width / 2 + left;
		centerY = height / 2 + top;

		circleDiam = Math.min(width / 2, height / 2);

		icoRadiu = circleDiam / 11;

		// leftStrokeF bounds the thermometer outline; leftFillF is the smaller solid bulb, radius
		// circleDiam/18, at the same center.
		leftStrokeF.set(centerX / 2 - icoRadiu, centerY - icoRadiu, centerX / 2 + icoRadiu, centerY + icoRadiu);
		leftFillF.set(centerX / 2 - circleDiam / 18, centerY - circleDiam / 18, centerX / 2 + circleDiam / 18,
				centerY + circleDiam / 18);
		// Drop outline box of radius icoRadiu plus a smaller circle, radius circleDiam/17, that
		// carries the inner highlight arc.
		rightIcoF.set(centerX * 1.5f - icoRadiu, centerY - icoRadiu, centerX * 1.5f + icoRadiu, centerY + icoRadiu);
		rightRadF.set(centerX * 1.5f - circleDiam / 17, centerY - circleDiam / 17, centerX * 1.5f + circleDiam / 17,
				centerY + circleDiam / 17);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 清空画布
		canvas.drawColor(Color.TRANSPARENT);
		int canvasNum = canvas.save();// 每次均从开始绘制，防止错乱

		// 绘制左环形图背景
		float leftRadius = circleDiam / 2;

		leftPaint.setColor(roundColor);
		leftPaint.setAntiAlias(true);
		leftPaint.setDither(true);
		leftPaint.setStyle(Paint.Style.STROKE);
		leftPaint.setStrokeWidth(roundWidth);

		// The stroke is centered on the path, so roundWidth spreads evenly inside and outside the
		// circleDiam/2 radius.
		canvas.drawCircle(centerX / 2, centerY, leftRadius, leftPaint);
		canvas.restoreToCount(canvasNum);

		// 绘制右环形图背景
		float rightRadius = circleDiam / 2;

		rightPaint.setColor(roundColor);
		rightPaint.setAntiAlias(true);
		rightPaint.setDither(true);
		rightPaint.setStyle(Paint.Style.STROKE);
		rightPaint.setStrokeWidth(roundWidth);

		canvas.drawCircle(centerX * 1.5f, centerY, rightRadius, rightPaint);
		canvas.restoreToCount(canvasNum);

		// 绘制左半部分文字
		String leftMarkStr = String.valueOf(leftText / 10f) + "\u2103";

		leftTxtPaint.setTextSize(smallTextSize);
		leftTxtPaint.setColor(textColor);
		leftTxtPaint.setTypeface(TTFUtil.tf_2nd);
		leftTxtPaint.setTextAlign(Align.CENTER);

		// The measured height centers the text vertically a quarter diameter below the ring center
		// (y near centerY+25 when circleDiam is 100); height()/2 is integer division.
		leftTxtPaint.getTextBounds(leftMarkStr, 0, leftMarkStr.length(), leftBound);
		canvas.drawText(leftMarkStr, centerX / 2, centerY + circleDiam / 4 + leftBound.height() / 2, leftTxtPaint);
		canvas.restoreToCount(canvasNum);

		// 绘制右半部分文字
		String rightMarkStr = String.valueOf(rightText / 10f) + "%";

		rightTxtPaint.setTextSize(smallTextSize);
		rightTxtPaint.setColor(textColor);
		rightTxtPaint.setTypeface(TTFUtil.tf_2nd);
		rightTxtPaint.setTextAlign(Align.CENTER);

		rightTxtPaint.getTextBounds(rightMarkStr, 0, rightMarkStr.length(), rightBound);
		canvas.drawText(rightMarkStr, centerX * 1.5f, centerY + circleDiam / 4 + rightBound.height() / 2,
				rightTxtPaint);
		canvas.restoreToCount(canvasNum);

		// 绘制左图标
		double angle = Math.PI * 65 / 180;
		// These offsets give the ends of the arc drawn below. It starts at -65° and sweeps 310°,
		// leaving a gap from -115° to -65° at the top, so the stem starts at one gap end and lands
		// on the other.
		float offsetX = (float) Math.cos(angle) * icoRadiu;
		float offsetY = (float) Math.sin(angle) * icoRadiu;
		// The stem is a fifth of circleDiam and the tick spacing a sixth of the stem, so the five
		// ticks stop one spacing below the stem top.
		float lineLen = circleDiam / 5;
		float smallLine = lineLen / 6;

		leftIcoPaint.setColor(roundColor);
		leftIcoPaint.setAntiAlias(true);
		leftIcoPaint.setDither(true);
		leftIcoPaint.setStyle(Paint.Style.STROKE);

		int leftNum = canvas.save();
		leftIcoPaint.setStrokeWidth(roundWidth / 2);
		canvas.drawArc(leftStrokeF, -65, 310, false, leftIcoPaint);
		canvas.restoreToCount(leftNum);

		leftIcoPaint.setStrokeWidth(roundWidth / 4);
		// Rises lineLen from the arc's upper-left end, curves across 2*offsetX to the matching
		// right end, then drops back onto the arc, leaving the pen at the bottom of the right
		// stem.
		leftPath.moveTo(centerX / 2 - offsetX, centerY - offsetY);
		leftPath.rLineTo(0, -lineLen);
		leftPath.rQuadTo(offsetX, -offsetX * 1.15f, offsetX * 2, 0); // 控制点偏一点，让曲线开口得小些
		leftPath.rLineTo(0, lineLen);
		canvas.drawPath(leftPath, leftIcoPaint);
		// 绘制刻度线
		leftPath.rMoveTo(1, -smallLine);
		leftPath.rLineTo(smallLine, 0);
		canvas.drawPath(leftPath, leftIcoPaint);
		// 绘制刻度线
		leftPath.rMoveTo(-smallLine, -smallLine);
		leftPath.rLineTo(smallLine, 0);
		canvas.drawPath(leftPath, leftIcoPaint);
		// 绘制刻度线
		leftPath.rMoveTo(-smallLine, -smallLine);
		leftPath.rLineTo(smallLine, 0);
		canvas.drawPath(leftPath, leftIcoPaint);
		// 绘制刻度线
		leftPath.rMoveTo(-smallLine, -smallLine);
		leftPath.rLineTo(smallLine, 0);
		canvas.drawPath(leftPath, leftIcoPaint);
		// 绘制刻度线
		leftPath.rMoveTo(-smallLine, -smallLine);
		leftPath.rLineTo(smallLine, 0);
		canvas.drawPath(leftPath, leftIcoPaint);

		// The fill shape below reuses leftPath, so the outline and ticks must be cleared or they
		// would be filled too.
		leftPath.reset();
		canvas.restoreToCount(canvasNum);

		// 水滴尖角随着半径改变
		float dropFillLen = icoRadiu / 2;// 填充水滴边长
		// dropDistance is about (cos65° - 0.25)*icoRadiu/2; with icoRadiu 9.09 it is roughly 0.79,
		// the half-width of the filled column.
		float dropDistance = (float) Math.cos(angle) * dropFillLen - dropFillLen / 4;// 计算水滴尖角与Y点的距离

		leftIcoPaint.setColor(roundColor);
		leftIcoPaint.setAntiAlias(true);
		leftIcoPaint.setDither(true);
		leftIcoPaint.setStyle(Paint.Style.FILL);// 填充线条
		leftIcoPaint.setStrokeWidth(roundWidth / 2);
		// With FILL style this draws a solid disc, the bulb.
		canvas.drawArc(leftFillF, 0, 360, false, leftIcoPaint);

		// The column rises 1.2*lineLen from near the bulb center and is capped by a curve
		// 2*dropDistance wide. close() returns to the start point so the outline is a closed shape
		// to fill.
		leftPath.moveTo(centerX / 2 - dropDistance, centerY - dropDistance);
		leftPath.rLineTo(0, -lineLen * 1.2f); // 绘制长线段
		leftPath.rQuadTo(dropDistance, -dropDistance, dropDistance * 2, 0);
		leftPath.rLineTo(0, lineLen * 1.2f);
		leftPath.close();// 填充水滴
		canvas.drawPath(leftPath, leftIcoPaint);

		leftPath.reset();
		canvas.restoreToCount(canvasNum);

		// 绘制右图标
		rightIcoPaint.setColor(roundColor);
		rightIcoPaint.setAntiAlias(true);
		rightIcoPaint.setDither(true);
		rightIcoPaint.setStyle(Paint.Style.STROKE);
		rightIcoPaint.setStrokeWidth(roundWidth / 2);

		int rightNum = canvas.save();
		// Arc from -15° round to 195°, the lower body of the drop, leaving the top open for the
		// pointed tip drawn below.
		canvas.drawArc(rightIcoF, -15, 210, false, rightIcoPaint);
		canvas.restoreToCount(rightNum);
		// Short arc from 10° to 75° on the smaller circle, a highlight in the drop's lower right.
		canvas.drawArc(rightRadF, 10, 65, false, rightIcoPaint);
		canvas.restoreToCount(canvasNum);

		double angle2 = Math.PI * 15 / 180;// 向量角度
		// The path runs from the left arc end, 15° above horizontal, to a tip 2.2*offsetX2 higher
		// at the center, then back down to the right arc end.
		float offsetX2 = (float) Math.cos(angle2) * icoRadiu;
		float offsetY2 = (float) Math.sin(angle2) * icoRadiu;

		rightPath.moveTo(centerX * 1.5f - offsetX2, centerY - offsetY2);
		rightPath.rLineTo(offsetX2, -offsetX2 * 2.2f);
		rightPath.rLineTo(offsetX2, offsetX2 * 2.2f);
		canvas.drawPath(rightPath, rightIcoPaint);

		// Cleared so the next frame starts rightPath empty.
		rightPath.reset();
		canvas.restoreToCount(canvasNum);
	}

	/**
	 * 获取环形颜色
	 */
	public int getRoundColor() {
		return roundColor;
	}

	/**
	 * 设置环形颜色
	 */
	public void setRoundColor(int roundColor) {
		// Stored only; the new color shows on the next redraw.
		this.roundColor = roundColor;
	}

	/**
	 * 获取环形厚度
	 */
	public float getRoundWidth() {
		return roundWidth;
	}

	/**
	 * 设置环形厚度
	 */
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	/**
	 * 获取文字颜色
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * 设置文字颜色
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * 获取大字大小
	 */
	public float getBigTextSize() {
		return bigTextSize;
	}

	/**
	 * 设置大字大小
	 */
	public void setBigTextSize(float bigTextSize) {
		this.bigTextSize = bigTextSize;
	}

	/**
	 * 获取小字大小
	 */
	public float getSmallTextSize() {
		return smallTextSize;
	}

	/**
	 * 设置小字大小
	 */
	public void setSmallTextSize(float smallTextSize) {
		this.smallTextSize = smallTextSize;
	}

	/**
	 * 获取左边数值
	 */
	public short getLeftText() {
		return leftText;
	}

	/**
	 * 设置左边数值
	 */
	public synchronized void setLeftText(short leftText) {
		// Unlike the style setters, the value setters request a repaint through invalidateView, so
		// they may be called from a worker thread.
		this.leftText = leftText;
		invalidateView();
	}

	/**
	 * 获取右边数值
	 */
	public int getRightText() {
		return rightText;
	}

	/**
	 * 设置右边数值
	 */
	public synchronized void setRightText(int rightText) {
		this.rightText = rightText;
		invalidateView();
	}

	public void invalidateView() {
		// invalidate() may only run on the UI thread; from any other thread postInvalidate queues
		// the redraw on the main loop.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}
}
