/*
 * Draws a circular gauge: a thin outer ring, a thicker arc covering start to end out of max,
 * number labels at the arc's two ends, a filled dot on the ring at the current value, and that
 * value with a caption in the centre. onMeasure first evens out the padding, onSizeChanged then
 * derives the centre and diameters, and onDraw uses them on every frame. The shown value changes
 * at once through setBigText, or animated through riseNumber, which runs a ValueAnimator from
 * lastNumber to the target and calls setBigText on each frame. Setters other than setBigText do
 * not trigger a redraw.
 */
package com.telvator.view.widget.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.telvator.control.util.AppUtils;
import com.telvator.control.util.TTFUtil;
import com.nineoldandroids.animation.ValueAnimator;

public class SolarCircleView extends View implements RiseNumberBase {
	
	//画笔
	private Paint roundPaint, radPaint, startPaint, endPaint, progressPaint, bigTextPaint, smallTextPaint;
	
	//画弧图形
	private RectF radRectF, progressRectF;
	
	//画布中心点的
	private float centerX, centerY;
	
	/**
	 * Filled by getTextBounds on each draw and used only to offset text vertically around its
	 * anchor point.
	 */
	private Rect bigBound, smallBound, startBound, endBound;
	
	//最大最小直径
	private float bigMinDiam, smallMinDiam;
	
	//外圆颜色和宽度
	private int roundColor;
	/**
	 * Stroke width of the outer circle; the range arc is stroked at twice this width, and the
	 * arc's radius is inset by the same amount.
	 */
	private float roundWidth;
	
	//最大值，扇形的初始值和结束值
	private int max, start, end;
	
	//扇形圆点的直径
	private float progressDiameter;
	
	//扇形起始结束值字体颜色
	private int radTextColor;
	
	//扇形圆点的颜色
	private int progressColor;

	
	//放大视图下方描述的颜色
	private int smallColor;
	
	//放大视图的值
	private int bigText;
	
	//放大视图下方的描述
	private String smallText;
	
	//放大视图中值的字体大小
	private float bigTextSize;
	//放大视图中描述的字体大小
	private float smallTextSize;
	
	//动画状态  停止时是0 运动是1
	private int mPlayingState = 0;
	
	/**
	 * Values held in mPlayingState; isRunning compares against RUNNING.
	 */
	private static final int STOPPED = 0;
	
	private static final int RUNNING = 1;
	
	/**
	 * Target of the current rise after clamping to max; lastNumber is where the next animation
	 * starts and changes only when an animation finishes or is cut short.
	 */
	private int number;
	private int lastNumber;
	/**
	 * Animation length in milliseconds, read when the next animation is created.
	 */
	private long duration = 800;
	/**
	 * True when the last number passed to riseNumber exceeded max, so the end value is shown as
	 * max followed by "+".
	 */
	private boolean isOverflow = false;
	private boolean showAdd;
	private OnRiseListener listener = null;
	/**
	 * Only updates from this animator are honoured; clearing or replacing it makes older
	 * animators' frames be ignored.
	 */
	private ValueAnimator riseAnimator;
	
	public SolarCircleView(Context context) {
		this(context, null);
	}

	public SolarCircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SolarCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * With the defaults (max 4000, start 0, end 1000) the range arc covers a quarter turn, from
	 * the top of the circle to its right side.
	 */
	private void init(){
		roundPaint = new Paint();
		radPaint = new Paint();
		radRectF = new RectF();
		roundColor = Color.YELLOW;
		roundWidth = 2f;
		max = 4000;
		start = 0;
		end = 1000;
		
		startPaint = new Paint();
		endPaint = new Paint();
		startBound = new Rect();
		endBound = new Rect();
		radTextColor = Color.WHITE;
		
		progressPaint = new Paint();
		progressRectF = new RectF();
		progressColor = Color.RED;
		progressDiameter = 5f;
		
		bigTextPaint = new Paint();
		smallTextPaint = new Paint();
		bigBound = new Rect();
		smallBound = new Rect();
		smallColor = Color.YELLOW;
		bigText = 0;
		smallText = "LUX";
		bigTextSize = 35f;
		smallTextSize = 15f;
		
		showAdd = false;
		
	}
	
	/**
	 * Example: paddings top 4, right 8, bottom 0, left 0 with a dot diameter of 5 (radius
	 * truncated to 2) give padding 8 on all four sides, which onSizeChanged then reads.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		//四边padding统一取最大值，且至少容纳进度圆点的半径
		int[] numbers = {getPaddingTop(), getPaddingRight(), getPaddingBottom(), getPaddingLeft(), (int)(progressDiameter/2)};
		int padding = AppUtils.getMax(numbers);
		setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Example: 200x100 content with roundWidth 2 gives bigMinDiam 100 and smallMinDiam 96, so the
	 * arc's centreline sits 2 px inside the ring and its 4 px stroke reaches out to the ring's
	 * centreline.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float diameterX = right - left;
		float diameterY = bottom - top;
		
		centerX = left + diameterX/2;
		centerY = top + diameterY/2;
		
		bigMinDiam = Math.min(diameterX, diameterY);
		smallMinDiam = Math.min(diameterX - roundWidth*2, diameterY - roundWidth*2);
		
		radRectF.set(centerX - smallMinDiam/2, centerY - smallMinDiam/2, centerX + smallMinDiam/2, centerY + smallMinDiam/2);
	}
	
	/**
	 * Hue stays at 55 while saturation falls linearly as the value grows, never below 0.3. max/5
	 * is integer division; for max 4000 it is 800, so the value 400 gives 1 - 400*0.9/800 = 0.55,
	 * and about 622 or more gives 0.3.
	 */
	private int getYellowHSV(){
		float[] hsv = {55f, 1, 1};
		hsv[1] = Math.max(1 - bigText*((1-0.1f)/(max/5)), 0.3f);
		return Color.HSVToColor(255, hsv);
	}
	
	/**
	 * A single save is taken, and the canvas is restored to it after each step, so no step's
	 * canvas state carries into the next. Paints are reconfigured on every draw, so setter changes
	 * show on the next invalidate.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		int layer = canvas.save();
		
		roundPaint.setColor(roundColor);
		roundPaint.setAntiAlias(true);
		roundPaint.setDither(true);
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centerX, centerY, bigMinDiam/2, roundPaint);
		canvas.restoreToCount(layer);
		
		radPaint.setColor(roundColor);
		radPaint.setAntiAlias(true);
		radPaint.setDither(true);
		radPaint.setStyle(Paint.Style.STROKE);
		radPaint.setStrokeWidth(roundWidth*2);
		// Android measures angles clockwise from three o'clock, so subtracting 90 puts the value 0
		// at the top. Example: start 0, end 1000, max 4000 gives a start angle of -90 and a sweep
		// of 90.
		canvas.drawArc(radRectF, (float)(360*start)/max - 90, (float)(360*(end-start))/max, false, radPaint);
		canvas.restoreToCount(layer);
		
		roundText(canvas);
		canvas.restoreToCount(layer);
		
		progressCircle(canvas);
		canvas.restoreToCount(layer);
		
		textView(canvas);
		canvas.restoreToCount(layer);
	}
	
	//圆弧上的进度点
	private void progressCircle(Canvas canvas){
		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setDither(true);
		progressPaint.setStyle(Paint.Style.FILL);
		float angle = 360f*bigText/max;
		double scope = angle*Math.PI/180;
		float radiu = bigMinDiam/2;
		float pointX  = centerX - (float)Math.sin(Math.PI*2 - scope)*radiu;
		float pointY = centerY - (float)Math.cos(Math.PI*2 - scope)*radiu;
		progressRectF.set(pointX - progressDiameter/2, pointY - progressDiameter/2, pointX + progressDiameter/2, pointY + progressDiameter/2);
		// A full 360-degree sweep with useCenter fills the small rect as a solid disc.
		canvas.drawArc(progressRectF, 0, 360, true, progressPaint);
	}
	
	//扇形的边界文字
	private void roundText(Canvas canvas){
		String strStart = String.valueOf(start);
		String strEnd = String.valueOf(end);
		startPaint.setTextSize(smallTextSize/2);
		startPaint.setColor(radTextColor);
		startPaint.setTypeface(TTFUtil.tf_2nd);
		startPaint.getTextBounds(strStart, 0, strStart.length(), startBound);
		
		endPaint.setTextSize(smallTextSize/2);
		endPaint.setColor(radTextColor);
		endPaint.setTypeface(TTFUtil.tf_2nd);
		endPaint.getTextBounds(strEnd, 0, strEnd.length(), endBound);
		
		// Exact comparisons below work for values such as 1000 of 4000, which gives exactly 90. A
		// negative start falls into the first "< 90" branch, and an angle above 360 matches no
		// branch, so its label is not drawn.
		float startAngle = 360f*start/max;
		float endAngle = 360f*end/max;
		double startScope = startAngle*Math.PI/180;
		double endScope = endAngle*Math.PI/180;
		float radiu = smallMinDiam/2;
		float startPointX  = centerX - (float)Math.sin(Math.PI*2 - startScope)*radiu;
		float startPointY = centerY - (float)Math.cos(Math.PI*2 - startScope)*radiu;
		float endPointX = centerX - (float)Math.sin(Math.PI*2 - endScope)*radiu;
		float endPointY = centerY - (float)Math.cos(Math.PI*2 - endScope)*radiu;
		
		if (startAngle == 0 || startAngle == 360) {
			startPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(strStart,startPointX, startPointY + roundWidth + startBound.height(), startPaint);
		}else if (startAngle < 90) {
			startPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strStart, startPointX, startPointY + roundWidth +  + startBound.height(), startPaint);
		}else if (startAngle == 90) {
			startPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strStart, startPointX, startPointY + startBound.height()/2, startPaint);
		}else if (startAngle < 180) {
			startPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strStart, startPointX, startPointY, startPaint);
		}else if (startAngle == 180) {
			startPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(strStart,startPointX, startPointY, startPaint);
		}else if (startAngle < 270) {
			startPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(strStart, roundWidth + startPointX, startPointY,startPaint);
		}else if (startAngle == 270) {
			startPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(strStart, roundWidth + startPointX, startPointY + startBound.height()/2, startPaint);
		}else if (startAngle < 360) {
			startPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(strStart, roundWidth + startPointX, startPointY + roundWidth + startBound.height(), startPaint);
		}
		
		if (endAngle == 0 || endAngle == 360) {
			endPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(strEnd,endPointX, endPointY + roundWidth + endBound.height(), endPaint);
		}else if (endAngle < 90) {
			endPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strEnd, endPointX, endPointY + roundWidth + + endBound.height(), endPaint);
		}else if (endAngle == 90) {
			endPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strEnd, endPointX, endPointY + endBound.height()/2, endPaint);
		}else if (endAngle < 180) {
			endPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(strEnd, endPointX, endPointY, endPaint);
		}else if (endAngle == 180) {
			endPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(strEnd,endPointX, endPointY, endPaint);
		}else if (endAngle < 270) {
			endPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(strEnd, roundWidth + endPointX, endPointY,endPaint);
		}else if (endAngle == 270) {
			endPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(strEnd, roundWidth + endPointX, endPointY + endBound.height()/2, endPaint);
		}else if (endAngle < 360) {
			endPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(strEnd, roundWidth + endPointX, endPointY + roundWidth + endBound.height(), endPaint);
		}
	}
	//中间两个文字
	private void textView(Canvas canvas){
		String strBigText = String.valueOf(bigText);
		// showAdd marks a clamped overflow value, for example "4000+".
		if (showAdd) {
			strBigText += "+";
		}
		bigTextPaint.setTextSize(bigTextSize);
		bigTextPaint.setColor(getYellowHSV());
		bigTextPaint.setTypeface(TTFUtil.tf_2nd);
		bigTextPaint.setTextAlign(Paint.Align.CENTER);
		bigTextPaint.getTextBounds(strBigText, 0, strBigText.length(), bigBound);
		
		smallTextPaint.setTextSize(smallTextSize);
		smallTextPaint.setColor(smallColor);
		smallTextPaint.setTypeface(TTFUtil.tf_2nd);
		smallTextPaint.setTextAlign(Paint.Align.CENTER);
		smallTextPaint.getTextBounds(smallText, 0, smallText.length(), smallBound);
		
		canvas.drawText(strBigText, centerX,  centerY + bigBound.height()/3, bigTextPaint);
		canvas.drawText(smallText, centerX, centerY + bigMinDiam*0.3f + smallBound.height()/2, smallTextPaint);
	}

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
	
	public int getMax() {
		return max;
	}

	/**
	 * Non-positive values are ignored, which keeps every division by max in drawing from dividing
	 * by zero.
	 */
	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
		}
	}
	
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
	
	public int getRadTextColor() {
		return radTextColor;
	}

	public void setRadTextColor(int radTextColor) {
		this.radTextColor = radTextColor;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
	}

	public float getProgressDiameter() {
		return progressDiameter;
	}

	public void setProgressDiameter(float progressDiameter) {
		this.progressDiameter = progressDiameter;
	}

	public int getSmallColor() {
		return smallColor;
	}

	public void setSmallColor(int smallColor) {
		this.smallColor = smallColor;
	}

	public int getBigText() {
		return bigText;
	}

	/**
	 * Both fields are set together before redrawing, so a frame never mixes a new value with an
	 * old "+" flag.
	 */
	public synchronized void setBigText(int bigText, boolean showAdd) {
		this.bigText = bigText;
		this.showAdd = showAdd;
		refreshView();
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
	
	/**
	 * invalidate is used only on the main looper's thread; any other thread goes through
	 * postInvalidate.
	 */
	public void refreshView() {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}
	
	public boolean isRunning() {
		return (mPlayingState == RUNNING);
	}
	
	/**
	 * Each frame parses the animated integer and shows it without "+". When the fraction reaches
	 * 1, the target becomes the new lastNumber and the state returns to STOPPED. The clamped max
	 * is then shown with "+" if the request overflowed, and the listener is told.
	 */
	private void runInt() {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(lastNumber, number);
		riseAnimator = valueAnimator;
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				if (valueAnimator != riseAnimator) {
					return;
				}
				int current = Integer.parseInt(valueAnimator.getAnimatedValue()
						.toString());
				setBigText(current, false);
				if (valueAnimator.getAnimatedFraction() >= 1) {
					lastNumber = number;
					mPlayingState = STOPPED;
					if (isOverflow ) {
						setBigText(max, true);
					}
					if (listener != null) {
						listener.onEndFinish();
					}
				}
			}
		});
		valueAnimator.start();
	}
	
	/**
	 * A call while an animation runs does not start another one. Instead it detaches the running
	 * animator and jumps straight to the new number. Example: during a rise from 0 to 3000,
	 * riseNumber(500) shows 500 at once, sets lastNumber to 500 and notifies the listener.
	 */
	private void riseStart() {
		if (!isRunning()) {
			mPlayingState = RUNNING;
			runInt();
		} else {
			riseAnimator = null;
			mPlayingState = STOPPED;
			setBigText(number, isOverflow);
			lastNumber = number;
			if (listener != null) {
				listener.onEndFinish();
			}
		}
	}

	
	/**
	 * Example with max 4000: riseNumber(5000) animates to 4000 and ends showing "4000+", while
	 * riseNumber(300) clears the overflow flag.
	 */
	@Override
	public void riseNumber(int number) {		
		if (number > max) {
			number = max;
			isOverflow = true;
		} else {
			isOverflow = false;
		}
		this.number = number;
		riseStart();
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * A null callback is allowed, since every call site checks it first.
	 */
	@Override
	public void setOnRise(OnRiseListener callback) {
		listener = callback;		
	}

}
