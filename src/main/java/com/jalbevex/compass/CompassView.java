/*
 * Draws the compass screen on a SurfaceView using a background thread and sends taps to sprite
 * behaviors. The constructor builds a sprite tree under rootItem: the background, a magnetic-field
 * icon, help icons and four DigitDisplay objects, two each for pitch and roll. It gives rootItem
 * the drawItems and touchItems lists, then sorts them. checkAgreement or resume creates a
 * DrawThread, and surfaceCreated or resume starts it. The thread keeps locking the canvas and
 * walking drawItems. Frame drawing and touch lookup both synchronize on surfaceHolder, so a tap is
 * never handled in the middle of a frame. pause ends the loop through running and waits for the
 * thread to finish.
 */
package com.jalbevex.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.text.util.Linkify;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

public class CompassView extends SurfaceView implements
		SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	public DrawThread drawThread;
	/**
	 * Shared loop flag read by DrawThread.run. pause and stopThread clear it, and resume sets it.
	 */
	boolean running = true;
	
	AppState appState;
	int screenWidth, screenHeight;
	CompassActivity host;
	
	/**
	 * Separate cursors keep the draw walk and the touch walk from moving each other's position.
	 * Each is reset to index 0 before its pass.
	 */
	CommonUtils.Cursor drawCursor, touchCursor;
	SensorFeed sensorFeed;
	
	CommonUtils.SelectionResult<Sprites.SpriteGroup> drawItems;
	CommonUtils.SelectionResult<Sprites.SpriteGroup> touchItems;
	Sprites.SpriteGroup rootItem;
	public Sprites.SpriteGroup magneticItem;
	
	/**
	 * Each DigitDisplay shows one digit, so a tens and ones pair shows values from 00 to 99.
	 */
	DigitDisplay pitchTens;
	DigitDisplay pitchOnes;
	DigitDisplay rollOnes;
	DigitDisplay rollTens;
	
	public CompassView(Context context, final CompassActivity host) {
		super(context);
		try {
			
	        surfaceHolder = getHolder();
	        surfaceHolder.addCallback(this);
	        
	        appState = AppState.getInstance();
	        appState.resources = context.getResources();
	        
	        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point(); 
			display.getSize(size);
			
			// The screen size is taken once from the display and also published into AppState.
			// surfaceChanged does not update it.
			screenWidth = size.x;
			appState.screenWidth = screenWidth;
			screenHeight = size.y;
			appState.screenHeight = screenHeight;
			
			appState.flagB = true;
			this.host = host;
			
			drawCursor = new CommonUtils.Cursor();
			touchCursor = new CommonUtils.Cursor();
			
			sensorFeed = SensorFeed.getInstance();
	        
			drawItems = new CommonUtils.SelectionResult<Sprites.SpriteGroup>();
			touchItems = new CommonUtils.SelectionResult<Sprites.SpriteGroup>();
			
			// The background sprite covers the whole screen and is the parent of every sprite
			// created below.
			rootItem = new Sprites.SpriteGroup(R.drawable.bg, screenWidth, screenHeight);
			rootItem.setLists(drawItems, touchItems);
			rootItem.depth = 10;
			
			setInfoLine(0, "나침반(Compass) ver1.07");
			setInfoLine(1, "숫자를 0~1 정도로 맞추세요");
			rootItem.textX += percentOf(screenWidth, 10);
			rootItem.textY += percentOf(screenHeight, 8);
			
			drawItems.add(rootItem);
			
			magneticItem = rootItem.createCenteredChild(R.drawable.magnetic_field);
			magneticItem.moveTo(percentOf(screenWidth, 2), percentOf(screenHeight, 20));
			magneticItem.initTextPaintScaled(4.0f, Color.BLACK);
			magneticItem.textLines = new CommonUtils.ChartTextLabel();
			// Moves the icon's text up by 5% of the screen height, above the line where it would
			// otherwise be drawn.
			magneticItem.textY -= percentOf(screenHeight, 5);
			// accuracyText may still be null at this point; the line is then left unset.
			if (host.accuracyText != null) magneticItem.textLines.setLine(1, host.accuracyText);
			magneticItem.attachMotion(new EventDispatcher.PayloadEventListener() {
				@Override
				public void onEvent(CommonUtils.SelectionResult<Object> items) {
					try {
						AlertDialogHelper alertDlgHelper = new AlertDialogHelper(appState.appContext);
						alertDlgHelper.showDialog(false, "자기장 세기\n(Magnetic field strength)",
								"나침반의 정확도를 올리기 위해서 자기장의 영향을 받지 않는 곳에 있어야 합니다.\n자기장의 세기가 30~60µ 정도면 적당합니다.\n(In order to increase the accuracy of the compass, it must be located out of the magnetic field.\nA magnetic field strength of 30µ to 60µ is suitable.)",
								"닫기(Close)");
					} catch (Exception e) { e.printStackTrace(); }
				}
			});
			
			int i;
			// i is the gap between neighbouring digits: 1% of the width, e.g. 10 px on a 1080 px
			// screen.
			i = percentOf(screenWidth, 1);
			// The pitch digits start 10% left of the screen centre, level with the top of the
			// magnetic icon.
			pitchTens = new DigitDisplay(rootItem.centerX() - percentOf(screenWidth, 10), magneticItem.getTop());
			// The ones digit sits right of the tens digit by one digit width plus the gap.
			pitchOnes = new DigitDisplay(pitchTens.posX + pitchTens.getDigitWidth() + i, pitchTens.posY);
			// Roll digits are anchored from the right edge. On a 1080 px screen, rollOnes.posX =
			// 1080 − 129 = 951, and rollTens is one digit width plus the gap to its left.
			rollOnes = new DigitDisplay(screenWidth - percentOf(screenWidth, 12), pitchTens.posY);
			rollTens = new DigitDisplay(rollOnes.posX - rollOnes.getDigitWidth() - i, rollOnes.posY);
			
			Sprites.SpriteGroup item;
			item = rootItem.createCenteredChild(R.drawable.phone_rotate_vert);
			// The help icon sits left of its digit pair, with a gap of 2% of the width.
			item.moveTo(pitchTens.posX - item.getWidth() - percentOf(screenWidth, 2), pitchTens.posY);
			item.attachMotion(new EventDispatcher.PayloadEventListener() {
				@Override
				public void onEvent(CommonUtils.SelectionResult<Object> items) {
					try {
						AlertDialogHelper alertDlgHelper = new AlertDialogHelper(appState.appContext);
						alertDlgHelper.showDialog(false, "수직 회전(Vertical rotation)",
								"핸드폰을 위, 아래로 회전하여 0~1 사이의 값으로 유지해야 합니다.\n값이 0에 가까울수록 나침반의 정확도가 올라갑니다.\n(Rotate your phone up and down to keep this value between 0 and 1.\nThe closer the value is to 0, the higher the accuracy of the compass.)",
								"닫기(Close)");
					} catch (Exception e) { e.printStackTrace(); }
				}
			});
			
			item = rootItem.createCenteredChild(R.drawable.phone_rotate_horz);
			item.moveTo(rollTens.posX - item.getWidth() - percentOf(screenWidth, 2), rollTens.posY);
			item.attachMotion(new EventDispatcher.PayloadEventListener() {
				@Override
				public void onEvent(CommonUtils.SelectionResult<Object> items) {
					try {
						AlertDialogHelper alertDlgHelper = new AlertDialogHelper(appState.appContext);
						alertDlgHelper.showDialog(false, "수평 회전(Horizontal rotation)",
								"핸드폰을 좌,우로 회전하여 0~1 사이의 값으로 유지해야 합니다.\n값이 0에 가까울수록 나침반의 정확도가 올라갑니다.\n(Rotate the phone left and right to keep this value between 0 and 1.\nThe closer the value is to 0, the higher the accuracy of the compass.)",
								"닫기(Close)");
					} catch (Exception e) { e.printStackTrace(); }
				}
			});
			
			item = rootItem.createCenteredChild(R.drawable.manual);
			// Places the manual icon near the bottom-right corner: its right edge is 5% in from
			// the screen edge, and its top is at 85% of the height.
			item.moveTo(screenWidth - item.getWidth() - percentOf(screenWidth, 5), percentOf(screenHeight, 85));
			item.attachMotion(new EventDispatcher.PayloadEventListener() {
				@Override
				public void onEvent(CommonUtils.SelectionResult<Object> items) {
					try {
						AlertDialogHelper dialogManager = new AlertDialogHelper(CompassView.this.host);
			        	ViewFactory viewFactory = new ViewFactory(CompassView.this.host);
						// The dialog's negativeCallback opens a second dialog with a text view
						// whose email addresses are auto-linked.
						dialogManager.negativeCallback = new EventDispatcher();
						dialogManager.negativeCallback.payloadListener = new EventDispatcher.PayloadEventListener() {
							@Override
							public void onEvent(CommonUtils.SelectionResult<Object> items) {
								try {
									ViewFactory viewFactory = new ViewFactory(CompassView.this.host);
									AlertDialogHelper dialogManager = new AlertDialogHelper(CompassView.this.host);
									
									dialogManager.showViewDialog(false, 0, null, "닫기(Close)", null, null,
											new View[] { viewFactory.createTextView("* 문의사항 및 오류 제보\n(Report inquiries and errors)\n이메일(email) ↓\ncontact@mail.example", Linkify.EMAIL_ADDRESSES) });
								} catch (Exception e) { e.printStackTrace(); }
							}
						};
						dialogManager.showViewDialog(false, 0, "메뉴얼(Manual)", "닫기(Close)", "문의사항(QA)", null,
				        		new View[] {
				        		viewFactory.createTextView("스마트폰 나침반의 정확도는 전적으로 스마트폰 기기 자체의 특성을 탑니다.\n나침반이 부정확할 경우는 앱 프로그램 자체의 문제가 아닌 스마트폰에 내장되어 있는 센서 자체의 문제입니다.\n센서 자체의 문제는 공장 출하 때부터 원래 문제가 있었거나 아니면 사용하면서 센서가 망가진 경우입니다.\n그 외에 정확도에 영향을 주는 요인은 주변 환경과 스마트폰의 수평 정도 입니다.\n먼저 2개의 숫자로 스마트폰의 수평을 정확히 맞출 수 있습니다.\n스마트폰을 좌,우,위,아래로 회전하여 2개의 숫자를 0~1 사이로 맞추면 수평이 정확하게 맞춰집니다.\n또한 자기장의 세기 정보를 제공하여 자기장에 영향을 받는 주변 환경인지 체크하여 줍니다.\n자기장의 세기가 30~60테슬라 범위에서 벗어난 장소는 자기장에 영향을 받는 곳이므로 나침반 정보가 부정확하게 됩니다.\n이 경우는 주변에 자성을 띄는 물건이 있는지 체크해야 합니다.\n그리고 자석이 들어있는 스마트폰 케이스를 사용할 경우도 나침반이 부정확하게 됩니다.\n정리하자면, 주변 환경(자기장의 세기 30~60테슬라), 스마트폰의 수평 정도를 맞추면 그 외에는 모두 전적으로 스마트폰 센서에 정확도가 달려있습니다.\n스마트폰 센서에 따라 특정 방향을 정확하게 가리키지 않고 스마트폰 위치에 따라 특정 범위를 가리키는 경우도 있습니다.\n이 경우는 스마트폰 센서의 고장은 아니고 센서가 예민한 경우이므로 정확한 방향은 아니지만 대략의 방향은 알 수 있습니다.\n스마트폰의 센서만 괜찮다면 나침반 앱은 나침반이 없을 때 좋은 대안이 될 수 있습니다.\n(The accuracy of a smartphone compass is entirely dependent on the smartphone device itself.\n" +
				        				"if the compass is incorrect, it is not a problem with the app program itself, but with the sensor itself built into the smartphone.\n" +
				        				"The problem with the sensor itself is that it was originally a problem from the factory or the sensor was broken while in use.\n" +
				        				"Other factors that affect accuracy are the level of the environment and the smartphone.\n" +
				        				"First, you can level your smartphone exactly with two numbers.\n" +
				        				"Rotate your smartphone left, right, up and down to align two numbers between 0 and 1 so the level is correct.\n" +
				        				"It also provides strength information of the magnetic field to check whether the environment is affected by the magnetic field.\n" +
				        				"Places where the strength of the magnetic field is outside the 30 to 60 Tesla range are affected by the magnetic field, which causes inaccurate compass information.\n" +
				        				"In this case, you should check if there are any magnetic objects around.\n" +
				        				"The compass will also be inaccurate when using a smartphone case with magnets.\n" +
				        				"In summary, the accuracy of the smartphone sensor depends entirely on the surrounding environment (magnetic strength 30-60 Tesla) and the level of the smartphone.\n" +
				        				"Depending on your smartphone sensor, you may not be pointing in a specific direction, but rather in a specific range depending on your smartphone location.\n" +
				        				"In this case, it is not a malfunction of the smart phone sensor but is a little sensitive, so it is not the exact direction, but the approximate direction is known.\n" +
				        				"If only the sensors on your smartphone are okay, the Compass app can be a good alternative when you don't have a compass.)")
				        		});
					} catch (Exception e) { e.printStackTrace(); }
				}
			});

			
			// Writes the marker file only when it is missing, relative to AppState.storagePath.
			if (CommonUtils.fileExists(appState.storagePath + "firstrun.dat") == false)
				CommonUtils.writeFile((byte)1, appState.storagePath, "firstrun.dat", 0);
			
			// Sorting runs after every sprite has been created, so the draw and touch order covers
			// them all.
			sortDrawItems();
			sortTouchItems();
			
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Creates the DrawThread without starting it; surfaceCreated starts it once the surface
	 * exists. It then shows the agreement when agreed.dat is missing.
	 */
	public void checkAgreement() {
		try {
        	drawThread = new DrawThread(surfaceHolder);
        	
        	try {
	        	boolean agreed = CommonUtils.fileExists(appState.storagePath + "agreed.dat");
        		if (agreed == false) host.showAgreement(null);
        	} catch (Exception e) { e.printStackTrace(); }

		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Returns silently while rootItem is null. On first use it creates the label and its 5.0
	 * scaled text paint.
	 */
	public void setInfoLine(int line, String text) {
		try {
			if (rootItem == null) return;
			if (rootItem.textLines == null) {
				rootItem.textLines = new CommonUtils.ChartTextLabel();
				rootItem.initTextPaintScaled(5.0f, Color.BLACK);
			}
			rootItem.textLines.setLine(line, text);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Splits value into two digits, e.g. 37 gives i = 7 and (37 − 7) % 100 = 30, so the digits
	 * read 3 and 7.
	 */
	public void setRollValue(int value) {
		try {
			int i;
			// Values below 10, negatives included, go entirely to the ones digit, where setDigit
			// clamps them to 0–9.
			if (10 > value) {
				rollTens.setDigit(0);
				rollOnes.setDigit(value);
			} else {
				i = value % 10;
				// The % 100 drops hundreds, e.g. 123 gives (123 − 3) % 100 = 20, so the display
				// reads 23.
				value = (value - i) % 100;
				rollTens.setDigit(value / 10);
				rollOnes.setDigit(i);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	

	/**
	 * Splits value into tens and ones exactly as setRollValue does.
	 */
	public void setPitchValue(int value) {
		try {
			int i;
			if (10 > value) {
				pitchTens.setDigit(0);
				pitchOnes.setDigit(value);
			} else {
				i = value % 10;
				value = (value - i) % 100;
				pitchTens.setDigit(value / 10);
				pitchOnes.setDigit(i);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * After recycling, drawFrame removes any item whose bitmap reports as recycled.
	 */
	void clearRootItem() {
		try {
			if (rootItem != null) {
				rootItem.recycle();
				rootItem = null;
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	
	/**
	 * Only ACTION_DOWN is handled, and it locks surfaceHolder like the draw thread does, so the
	 * lists are not walked during a frame.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (surfaceHolder) {
				try {
					if (touchItems == null) return true;
					touchCursor.index = 0;
					
					Sprites.SpriteGroup item;
					
					// The first item in touchItems order that contains the point gets the tap and
					// stops the search, so sortTouchItems decides which overlapping sprite wins.
					while (true) {
						item = touchItems.next(touchCursor);
						if (item == null) break;
						if (item.containsPoint(x, y)) {
							if (item.behavior != null) item.behavior.dispatchEvent();
							return true;
						}
					}
				} catch (Exception e) { e.printStackTrace();
				}
			}
		}
		
		// Returns true in every case, so the view keeps receiving the rest of each gesture.
		return true;
	}
	
	// Rebuilds the draw list ordered by ascending level
	public void sortDrawItems() {
		try {
			int l, m;
			
	    	CommonUtils.SelectionResult<Sprites.SpriteGroup> delItems;
	    	// The copy serves as the source while drawItems is cleared and refilled.
	    	delItems = drawItems.copy();
	    	if (delItems == null) return;

	    	CommonUtils.Cursor cursor = new CommonUtils.Cursor();
	    	Sprites.SpriteGroup item;

	    	// The highest level found, starting from 0, sets how many bucket passes follow.
	    	m = 0;
	    	while (true) {
	    		item = drawItems.next(cursor);
	    		if (item == null) break;
	    		if (m < item.level) m = item.level;
	    	}
	    	
	    	drawItems.clear();
	    	// One pass per level keeps each item's original order within its level, e.g. levels
	    	// [2, 0, 1, 0] come out as [0, 0, 1, 2].
	    	for (l = 0; l < m + 1; l++) {
		    	cursor = new CommonUtils.Cursor();
		    	
		    	while (true) {
		    		item = delItems.next(cursor);
		    		if (item == null) break;
		    		
		    		if (item.level == l) drawItems.add(item);
		    	}
	    	}
	    	
	    	delItems.clear();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	// Rebuilds the touch list ordered by ascending depth
	public void sortTouchItems() {
		Sprites.sortByDepth(touchItems);
	}

	/**
	 * Left empty; layout depends only on the display size read in the constructor.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// drawThread is null until checkAgreement or resume creates it, so no thread starts
			// before then.
			if (drawThread != null) drawThread.start();
		} catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Waits for the draw thread to finish, retrying join after each interruption, before the
		// surface is released.
		if (drawThread != null) {
			boolean retry = true;
			while (retry) {
				try {
					drawThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	// Integer percentage of a value, truncated
	public int percentOf(int big, int percent) {
		return big * percent / 100;
	}

	/**
	 * Reads drawThread into a local variable, clears running so the loop ends after the current
	 * frame, and waits for it. The field is then nulled, because a Thread cannot be started twice
	 * and resume must build a new one.
	 */
	public void pause() {
		DrawThread thread = drawThread;
		if (thread == null) return;
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) { e.printStackTrace(); }
		drawThread = null;
	}

	public void resume() {
		try {
			running = true;
			if (drawThread == null) {
				drawThread = new DrawThread(surfaceHolder);
				// Starts only when the surface already exists; otherwise surfaceCreated starts the
				// thread later.
				if (surfaceHolder.getSurface().isValid()) drawThread.start();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	class DrawThread extends Thread {
		boolean paused = false;
		
		/**
		 * Sets the outer view's holder, which run and drawFrame use.
		 */
		public DrawThread(SurfaceHolder surfaceHolder) {
			CompassView.this.surfaceHolder = surfaceHolder;
		}

		/**
		 * Does nothing when the state is unchanged. notify wakes run from its wait when unpausing.
		 */
		public void setPaused(boolean bPaused) {
			if (bPaused == paused) return;
			paused = bPaused;
		    synchronized (this) {
		        this.notify();
		    }
		}

		/**
		 * Also notifies so that a paused thread wakes, sees running is false and leaves its loop.
		 */
		public void stopThread() {
			CompassView.this.running = false;
		    synchronized (this) {
		        this.notify();
		    }
		}

		@Override
		public void run() {
			Canvas c = null;
			while (running) {
				try {
					// lockCanvas can return null, e.g. while the surface is not ready. drawFrame
					// then returns and nothing is posted.
					c = surfaceHolder.lockCanvas();
					synchronized (surfaceHolder) {
						// Rechecked under the lock, so a pause that arrived after lockCanvas skips
						// drawing.
						if (running) {
							if (paused == false) drawFrame(c);
						} else break;
					}
				} catch (Exception e) { e.printStackTrace();
				} finally {
					if (c != null) {
						// Posting in finally hands the canvas back even if drawing threw.
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				synchronized (this) {
			        // While paused, the thread blocks here until setPaused or stopThread calls
			        // notify.
			        if (paused) {
						try {
					    	wait();
						} catch (Exception e) { e.printStackTrace(); }
			        }
			    }
			}
		}

		
		public void drawFrame(Canvas c) {
			try {
				if (c == null) return;
				
				if (drawItems != null) {
					Sprites.SpriteGroup item;
					drawCursor.index = 0;
					while (true) {
						item = drawItems.next(drawCursor);
						if (item == null) break;
						// Items whose bitmaps were recycled, e.g. after clearRootItem, are dropped
						// from the list instead of drawn.
						if (item.isBitmapRecycled()) {
							drawItems.remove(item);
							continue;
						}
						// Moving items advance one step and are drawn without their text; still
						// items are drawn with their text lines.
						if (item.moving) {
							item.updateDirection();
							item.stepMove();
							item.draw(c);
						} else item.drawWithText(c);
					}
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	// Single digit built from ten stacked digit sprites; only the current one is shown
	class DigitDisplay {
		public int posX, posY;
		private Sprites.SpriteGroup[] digits;
		
		/**
		 * Stacks ten digit sprites at one position. digits[0] is created with size arguments of 8%
		 * of the screen width and height, and the others reuse its measured size so all ten match.
		 * Only 0 starts visible.
		 */
		public DigitDisplay(int x, int y) {
			try {
				int i;
				
				posX = x;
				posY = y;
				
				digits = new Sprites.SpriteGroup[10];
				digits[0] = rootItem.createCenteredChild(R.drawable.num0, percentOf(screenWidth, 8), percentOf(screenHeight, 8));
				digits[0].moveTo(posX, posY);
				digits[1] = rootItem.createCenteredChild(R.drawable.num1, digits[0].getWidth(), digits[0].getHeight());
				digits[1].moveTo(posX, posY);
				digits[2] = rootItem.createCenteredChild(R.drawable.num2, digits[0].getWidth(), digits[0].getHeight());
				digits[2].moveTo(posX, posY);
				digits[3] = rootItem.createCenteredChild(R.drawable.num3, digits[0].getWidth(), digits[0].getHeight());
				digits[3].moveTo(posX, posY);
				digits[4] = rootItem.createCenteredChild(R.drawable.num4, digits[0].getWidth(), digits[0].getHeight());
				digits[4].moveTo(posX, posY);
				digits[5] = rootItem.createCenteredChild(R.drawable.num5, digits[0].getWidth(), digits[0].getHeight());
				digits[5].moveTo(posX, posY);
				digits[6] = rootItem.createCenteredChild(R.drawable.num6, digits[0].getWidth(), digits[0].getHeight());
				digits[6].moveTo(posX, posY);
				digits[7] = rootItem.createCenteredChild(R.drawable.num7, digits[0].getWidth(), digits[0].getHeight());
				digits[7].moveTo(posX, posY);
				digits[8] = rootItem.createCenteredChild(R.drawable.num8, digits[0].getWidth(), digits[0].getHeight());
				digits[8].moveTo(posX, posY);
				digits[9] = rootItem.createCenteredChild(R.drawable.num9, digits[0].getWidth(), digits[0].getHeight());
				digits[9].moveTo(posX, posY);
				
				for (i=1; i < digits.length; i++) digits[i].hidden = true;
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		public void setDigit(int num) {
			try {
				int i;
				// Clamps to 0–9, e.g. −3 shows 0 and 12 shows 9.
				if (num < 0) num = 0;
				if (num > 9) num = 9;
				// Returns early when that digit is already showing, so unchanged values skip the
				// hide-all pass.
				if (!digits[num].hidden) return;
				for (i = 0; i < digits.length; i++) digits[i].hidden = true;
				digits[num].hidden = false;
			} catch (Exception e) { e.printStackTrace(); }
		}
		
		public int getDigitWidth() {
			// The width of digits[0]; the view's constructor uses it to space the digit pairs.
			return digits[0].getWidth();
		}
	}
}
