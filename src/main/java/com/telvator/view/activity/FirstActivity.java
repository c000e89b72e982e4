/*
 * Shows a four-page intro drawn by hand on a SurfaceView: a background thread repaints about every
 * 20 ms a fill colour, a rotated centre image near the bottom and the caption image for the
 * current page. Horizontal swipes change the page and start a 30-frame rotation of the centre
 * image. A tap on the last page opens StartActivity and closes this screen. The touch handler and
 * the drawing thread share the page index, the rotation angle and the flag that blocks new
 * gestures while a rotation runs.
 */
package com.telvator.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvator.R;

// 引导页
public class FirstActivity extends BaseActivity {
	/**
	 * Background fill, parsed again on every frame in myDraw.
	 */
	public static String light = "#a3e0f3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom view does all drawing and touch handling, so no layout resource is used.
		setContentView(new MySurfaceView(this));
	}

	// for “Start”
	private void onLastPageClick() {
		startActivity(new Intent(this, StartActivity.class));
		// The new screen slides in from the right while this one leaves to the left; finishing
		// removes the intro from the back stack.
		overridePendingTransition(R.anim.fragment_show_in_right,
				R.anim.fragment_hide_in_left);
		FirstActivity.this.finish();
	}

	// 自定义SurfaceView
	private class MySurfaceView extends SurfaceView implements
			SurfaceHolder.Callback, Runnable {
		private FirstActivity activity;
		public int screenW, screenH;
		private SurfaceHolder sfh = null;
		private Thread thread = null;
		private Canvas canvas;
		private boolean flag;
		private Paint paint;
		/**
		 * Page index 0..3, changed by swipes and read by myDraw to pick bmp1..bmp4.
		 */
		private int currentViewNo = 0;
		/**
		 * Frame counter of the current rotation: -1 before any swipe, 0..29 while rotating, 30
		 * when done; logic() only advances it inside 0..29.
		 */
		private int oneTopCtrl = -1;
		private float oneEartRatOut = 0;
		/**
		 * Degrees added per frame divided by 3: +1 after going back a page, -1 after going
		 * forward.
		 */
		private int sign = -1;
		/**
		 * False while a rotation runs; onTouchEvent ignores every event until logic() sets it
		 * back.
		 */
		private boolean oneMoveOver = true;

		private int bmpEartX, bmpEartY, ratX, ratY;
		private Bitmap bmpEarth, bmp1, bmp2, bmp3, bmp4;

		public MySurfaceView(FirstActivity fActivity) {
			super(fActivity);
			activity = fActivity;
			sfh = this.getHolder();
			sfh.addCallback(this);
			paint = new Paint();
			paint.setAntiAlias(true); // 抗锯齿
			paint.setDither(true); // 防抖动
			this.setFocusable(true);
			bmpEarth = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_first_center);
			bmp1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_first_1);
			bmp2 = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_first_2);
			bmp3 = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_first_3);
			bmp4 = BitmapFactory.decodeResource(getResources(),
					R.drawable.img_first_4);

		}

		/**
		 * Centres the image horizontally and shows only 2/7 of its height above the bottom edge;
		 * the pivot is the image's own centre, e.g. screenH 1920 and height 700 give top 1720 and
		 * pivot 1720 + 350 = 2070.
		 */
		private void initAllXY() {
			bmpEartX = screenW / 2 - bmpEarth.getWidth() / 2;
			bmpEartY = screenH - bmpEarth.getHeight() * 2 / 7;
			ratX = screenW / 2;
			ratY = screenH + bmpEarth.getHeight() * 3 / 14;
		}

		public void surfaceCreated(SurfaceHolder holder) {
			screenW = this.getWidth();
			screenH = this.getHeight();
			initAllXY();
			flag = true;
			// A new drawing thread is started per surface; surfaceDestroyed clears flag so its
			// loop ends.
			thread = new Thread(this);
			thread.start();
		}

		public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2,
				int arg3) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			flag = false;
		}

		/**
		 * 手势判断，判断滑动还是点击
		 */
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouchEvent(MotionEvent event) {
			// While a rotation runs, gestures are dropped, so the page cannot change twice within
			// 30 frames.
			if (oneMoveOver) {
				synchronized (event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						startX = (int) event.getX();
						startY = (int) event.getY();
						break;
					case MotionEvent.ACTION_UP:
						endX = (int) event.getX();
						endY = (int) event.getY();
						switch (judgeDir(startX, startY, endX, endY)) {
						case 0:// on-click
							switch (currentViewNo) {
							case 3:
								activity.onLastPageClick();
								break;
							}
							break;
						case 1:// to-go-left
							// A finger moving right (judgeDir 1) goes back one page unless already
							// on page 0; resetting oneTopCtrl to 0 starts the rotation in logic().
							if (currentViewNo > 0) {
								oneMoveOver = false;
								sign = 1;
								oneTopCtrl = 0;
								currentViewNo--;
							}
							break;
						case 2:// to-go-right
							if (currentViewNo < 3) {
								oneMoveOver = false;
								sign = -1;
								oneTopCtrl = 0;
								currentViewNo++;
							}
							break;
						}
						break;
					}
				}
			}
			return true;
		}

		private int startX = 0, startY = 0, endX = 0, endY = 0;

		private int judgeDir(int startX, int startY, int endX, int endY) {
			// Only horizontal distance counts: start 300 and end 100 give 200 > 20 with a negative
			// difference, so 2; start 300 and end 310 give 10, so a tap.
			int direction = -1;// -1正常，0点击，1向左滑，2向右滑
			int sx = Math.abs(endX - startX);
			if (sx > 20) {
				if (endX - startX > 0)
					direction = 1;
				else
					direction = 2;
			} else {
				direction = 0;
			}
			return direction;
		}

		@Override
		public void run() {
			// Each pass draws, then advances the animation; the sleep pads fast frames to 20 ms,
			// capping the loop near 50 frames per second, while slow frames get no pause.
			while (flag) {
				long start = System.currentTimeMillis();
				myDraw();
				logic();
				long end = System.currentTimeMillis();
				try {
					if (end - start < 20) {
						Thread.sleep(20 - (end - start));
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/** 自定义方法:绘图 */
		public void myDraw() {
			try {
				synchronized (sfh) {
					// lockCanvas returns null when the surface is not available, and then nothing
					// is drawn or posted.
					canvas = sfh.lockCanvas(); // 锁定画布，获得画布
					if (canvas != null) // 判断画布是否存在
					{
						canvas.drawColor(Color.parseColor(light));
						canvas.save();
						// Rotating about the pivot spins the image in place; save and restore keep
						// the rotation off the caption image.
						canvas.rotate(oneEartRatOut, ratX, ratY);
						canvas.drawBitmap(bmpEarth, bmpEartX, bmpEartY, paint);
						canvas.restore();
						canvas.save();
						switch (currentViewNo) {
						case 0:
							canvas.drawBitmap(bmp1, getBmpWidth(bmp1),
									getBmpHeight(bmp1), paint);
							break;
						case 1:
							canvas.drawBitmap(bmp2, getBmpWidth(bmp2),
									getBmpHeight(bmp2), paint);
							break;
						case 2:
							canvas.drawBitmap(bmp3, getBmpWidth(bmp3),
									getBmpHeight(bmp3), paint);
							break;
						case 3:
							canvas.drawBitmap(bmp4, getBmpWidth(bmp4),
									getBmpHeight(bmp4), paint);
							break;
						case -1:
							break;
						}
						canvas.restore();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Posting in finally releases the locked canvas even when drawing throws.
				if (canvas != null)
					sfh.unlockCanvasAndPost(canvas); // 更新屏幕显示内容
			}
		}

		private int getBmpWidth(Bitmap bmp) {
			// Left edge that centres the bitmap; the top is always one ninth of the screen height.
			return screenW / 2 - bmp.getWidth() / 2;
		}

		private int getBmpHeight(Bitmap bmp) {
			return screenH / 9;
		}

		/** 自定义方法:逻辑处理 */
		public void logic() {
			// Each of the 30 frames adds 3 degrees times sign, so one page change turns the image
			// 90 degrees, e.g. from 0 forward to -90.
			if (oneTopCtrl >= 0 && oneTopCtrl < 30) {
				oneTopCtrl++;
				oneEartRatOut = oneEartRatOut + sign * 3;
				if (oneEartRatOut > 360) {
					oneEartRatOut %= 360;
				}
				if (oneTopCtrl == 30) {
					oneMoveOver = true;
				}
			}
		}

	}

}
