/*
 * Holds drawable bitmap sprites and the helpers that manage them. A Sprite owns one bitmap cut
 * into frames by a CommonUtils.Frame, plus a screen placement, an optional text label and state
 * for looping animation and straight-line movement. LayeredSprite adds level and depth.
 * SpriteGroup builds a tree of such sprites: moving a node moves its subtree, and recycling a node
 * takes its children out of the shared draw and touch lists. SpriteList is a growable array that
 * keeps null holes, and the static helpers recycle, remove or depth-sort whole collections. A
 * sprite must be given a bitmap and reset before drawing, and its target, position, direction and
 * moving flag must be set before stepMove is called.
 */
package com.jalbevex.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class Sprites {
	/**
	 * Distance per step that stepMove uses for any sprite whose speed is 0, multiplied by the
	 * direction component, so each step moves 40 along each axis that has not yet reached its
	 * target.
	 */
	public static int defaultSpeed = 40;
	/**
	 * Picks how initFromSource loads a resource: true decodes straight to the thumbnail size,
	 * false decodes at full size, scales, then recycles the full-size bitmap.
	 */
	public static boolean useDirectDecode = true;

	/**
	 * Each recycled slot is set to null so the array cannot hand out a dead sprite, but the array
	 * keeps its length.
	 */
	public static void recycleAll(Sprite[] images) {
		if (images == null) return;
		for (int i = 0; i < images.length; i++) {
			Sprite j = images[i];
			if (j != null) {
				j.recycle();
				images[i] = null;
			}
		}
	}

	/**
	 * A fresh cursor walks the selection until next returns null, and only then is the selection
	 * cleared, so each item is recycled before it is dropped.
	 */
	public static void recycleAll(CommonUtils.SelectionResult<Sprite> images) {
		if (images == null) return;
		Sprite j;
		CommonUtils.Cursor c = new CommonUtils.Cursor();
		while ((j = images.next(c)) != null) {
			j.recycle();
		}
		images.clear();
	}

	/**
	 * Same walk as recycleAll, for layered sprites.
	 */
	public static void recycleIndexed(CommonUtils.SelectionResult<LayeredSprite> images) {
		if (images == null) return;
		LayeredSprite j;
		CommonUtils.Cursor c = new CommonUtils.Cursor();
		while ((j = images.next(c)) != null) {
			j.recycle();
		}
		images.clear();
	}

	// Removes every element of src from dst.
	public static void removeAllIndexed(CommonUtils.SelectionResult<LayeredSprite> dst, CommonUtils.SelectionResult<LayeredSprite> src) {
		// src is only read; if either list is null, nothing changes.
		if (dst == null || src == null) return;
		LayeredSprite j;
		CommonUtils.Cursor c = new CommonUtils.Cursor();
		while ((j = src.next(c)) != null) {
			dst.remove(j);
		}
	}

	/**
	 * Stable bucket sort by depth, lowest first: one pass finds the lowest and highest depth, then
	 * groups is refilled one depth at a time from a copy. Cost is O(n x depth range).
	 */
	public static void sortByDepth(CommonUtils.SelectionResult<SpriteGroup> groups) {
		if (groups == null) return;
		try {
			SpriteGroup j;
			CommonUtils.Cursor c = new CommonUtils.Cursor();
			// Both bounds start at 0, so the scanned range always includes depth 0. For depths 3
			// and 5 the outer loop runs i = 0 to 5, six passes, and passes 0 to 2 add nothing.
			int deepestLayer = 0;
			int shallowestLayer = 0;
			while ((j = groups.next(c)) != null) {
				if (deepestLayer < j.depth) deepestLayer = j.depth;
				if (shallowestLayer > j.depth) shallowestLayer = j.depth;
			}
			// The copy must be taken before clearing, because groups is refilled from it; if copy
			// returns null, groups is left unsorted.
			CommonUtils.SelectionResult<SpriteGroup> unsorted = groups.copy();
			if (unsorted != null) {
				groups.clear();
				// The +1 makes deepestLayer inclusive. Within one depth, items keep their original
				// order, which makes the sort stable.
				for (int i = shallowestLayer; i < deepestLayer + 1; i++) {
					CommonUtils.Cursor c2 = new CommonUtils.Cursor();
					while ((j = unsorted.next(c2)) != null) {
						if (j.depth == i) {
							groups.add(j);
						}
					}
				}
				unsorted.clear();
			}
		}
		catch (Exception e) {
			// Exceptions are printed and swallowed, so a failure after groups.clear() leaves
			// groups holding only the depths added so far.
			e.printStackTrace();
		}
	}

	// Removes every element of src from dst.
	public static void removeAllGroups(CommonUtils.SelectionResult<SpriteGroup> dst, CommonUtils.SelectionResult<SpriteGroup> src) {
		// src is only read; if either list is null, nothing changes.
		if (dst == null || src == null) return;
		SpriteGroup j;
		CommonUtils.Cursor c = new CommonUtils.Cursor();
		while ((j = src.next(c)) != null) {
			dst.remove(j);
		}
	}

	/**
	 * SpriteGroup.recycle also recycles each group's children and takes them out of the shared
	 * draw and touch lists before this list is cleared.
	 */
	public static void recycleGroups(CommonUtils.SelectionResult<SpriteGroup> groups) {
		if (groups == null) return;
		SpriteGroup j;
		CommonUtils.Cursor c = new CommonUtils.Cursor();
		while ((j = groups.next(c)) != null) {
			j.recycle();
		}
		groups.clear();
	}

	/**
	 * One bitmap sprite: the frame picks the source rectangle and screen position, textX and textY
	 * place the label, and the animation and movement fields are driven from a per-tick caller
	 * through advanceFrame and stepMove.
	 */
	public static class Sprite implements Cloneable {
		protected int frameCount;
		EventDispatcher behavior;
		SensorFeed soundLoader;
		public boolean touchDisabled;
		CommonUtils.ChartTextLabel textLines;
		private Paint textPaint;
		CommonUtils.Frame frame;
		/**
		 * Loop countdown. It is 0 unless startAnimation(int) set it, and 0 means the animation
		 * loops forever; when positive it drops by one per finished cycle.
		 */
		private int remainingLoops;
		public boolean animating;
		/**
		 * offsetX is added to textX after each move; textX and textY are the baseline point of the
		 * first text line.
		 */
		int offsetX, textX, textY;
		public boolean moving;
		/**
		 * 0 means stepMove uses defaultSpeed.
		 */
		int speed;
		/**
		 * Set by stepMove to the clock time at which the target was reached; reset sets it to 0.
		 */
		public long moveEndTime;
		/**
		 * Shared by advanceFrame and stepMove. Each acts only when the clock has passed this value
		 * and then updates it, so if both run in the same millisecond only the first one acts.
		 */
		private long lastFrameTime;
		public boolean reachedY, reachedX;
		public boolean hidden;
		/**
		 * Index of the next frame to select; it wraps to 0 at frameCount.
		 */
		private int frameIndex;
		/**
		 * Created by startAnimation(int) and dispatched once the loop countdown reaches zero.
		 */
		EventDispatcher fadeEffect;
		private Bitmap bitmap;
		/**
		 * direction components are -1, 0 or 1 as set by updateDirection; stepMove treats 0 as
		 * already arrived on that axis.
		 */
		CommonUtils.Vec2 target, position, direction;
		public boolean recycled;

		/**
		 * Keeps the given bitmap as-is; reset then builds the frame around it.
		 */
		public Sprite(Bitmap input, int frameCount) {
			bitmap = input;
			this.frameCount = frameCount;
			reset();
		}

		/**
		 * The two ints go to initScaled as destination width and height, so (bmp, 64, 32) gives a
		 * single-frame sprite scaled to 64x32.
		 */
		public Sprite(Bitmap input, int frameCount, int segments) {
			initScaled(input, frameCount, segments);
		}

		public Sprite(int imageID, int thumbWidth, int thumbHeight, int frameCount, int segments, CommonUtils.MyReturnException exRef) {
			initFromSource(imageID, thumbWidth, thumbHeight, frameCount, segments, exRef, 64);
		}

		public Sprite(int imageID, int thumbWidth, int thumbHeight, int frameCount, int segments, CommonUtils.MyReturnException exRef, int rawSpriteType) {
			initFromSource(imageID, thumbWidth, thumbHeight, frameCount, segments, exRef, rawSpriteType);
		}

		/**
		 * frameCount is forced to 1. The input bitmap is not recycled, so the caller keeps it.
		 * With null input, bitmap stays unset but reset still runs.
		 */
		private void initScaled(Bitmap input, int destWidth, int destHeight) {
			try {
				frameCount = 1;
				if (input != null) {
					bitmap = Bitmap.createScaledBitmap(input, destWidth, destHeight, false);
				}
				reset();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * success is cleared first and set to true only if a bitmap exists at the end. Since this
		 * runs from constructors, bitmap starts null, so any failed decode reports false. An
		 * imageID of 0 skips decoding entirely.
		 */
		private void initFromSource(int imageID, int thumbWidth, int thumbHeight, int frameCount, int segments, CommonUtils.MyReturnException exRef, int rawSpriteType) {
			if (exRef != null) {
				exRef.success = false;
			}
			this.frameCount = frameCount;
			if (useDirectDecode) {
				if (imageID != 0) {
					try {
						bitmap = CommonUtils.decodeScaledBitmap(imageID, thumbWidth, thumbHeight, segments, rawSpriteType);
					}
					catch (OutOfMemoryError ofm) {
						ofm.printStackTrace();
						// The OutOfMemoryError is handed back through exRef instead of being
						// thrown, leaving bitmap null.
						if (exRef != null)
							exRef.error = ofm;
					}
				}
			}
			else {
				if (imageID != 0) {
					try {
						CommonUtils.BitmapLoader loader = new CommonUtils.BitmapLoader();
						// In this path the resource is decoded at full size first, then scaled to
						// thumbWidth x thumbHeight without filtering.
						Bitmap bmx = loader.loadBitmap(AppState.getInstance().resources, imageID);
						bitmap = Bitmap.createScaledBitmap(bmx, thumbWidth, thumbHeight, false);
						// The full-size decode is recycled once a scaled copy exists, so only the
						// scaled bitmap is kept. At the decoded size no copy is made.
						if (bitmap != bmx)
							bmx.recycle();
					}
					catch (OutOfMemoryError ofm) {
						ofm.printStackTrace();
						if (exRef != null)
							exRef.error = ofm;
					}
					catch (NullPointerException e) {
						// A NullPointerException in this path is printed and swallowed, and bitmap
						// is left null.
						e.printStackTrace();
					}
				}
			}
			if (exRef != null) {
				if (bitmap != null) {
					exRef.success = true;
				}
			}
			// reset runs even after a failed decode, so the frame wraps a null bitmap; draw then
			// skips drawing because bitmap is null.
			reset();
		}

		public int getFrameCount() {
			return frameCount;
		}

		/**
		 * Releases the bitmap, frame, label, vectors and fade listeners. textPaint and behavior
		 * are kept. stepMove or compareX would dereference the nulled vectors, so reset must run
		 * before the sprite moves again.
		 */
		public void recycle() {
			animating = false;
			hidden = true;
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = null;
			}
			if (frame != null) {
				frame.recycle();
				frame = null;
			}
			if (textLines != null) {
				textLines.recycle();
				textLines = null;
			}
			direction = null;
			target = null;
			position = null;
			if (fadeEffect != null) {
				fadeEffect.clearListeners();
				fadeEffect = null;
			}
			recycled = true;
		}

		/**
		 * New vector objects replace the old ones, so outside references to the old position no
		 * longer track this sprite. moving, speed and remainingLoops are not reset.
		 */
		public void reset() {
			lastFrameTime = 0;
			frameIndex = 0;
			hidden = false;
			animating = false;
			position = new CommonUtils.Vec2();
			target = new CommonUtils.Vec2();
			direction = new CommonUtils.Vec2();
			reachedY = false;
			reachedX = false;
			moveEndTime = 0;
			initFrame();
		}

		/**
		 * A new Frame replaces the old one and loses its placement, so moveTo is needed after
		 * this.
		 */
		public void initFrame() {
			frame = new CommonUtils.Frame(bitmap);
			frame.frameCount = frame.totalFrames = frameCount;
		}

		/**
		 * Keeps the frame in step with frameCount; frameIndex is not reset, and advanceFrame wraps
		 * it the next time it runs past the end.
		 */
		public void setFrameCount(int frameCount) {
			this.frameCount = frameCount;
			if (frame != null) {
				frame.totalFrames = frameCount;
				frame.frameCount = frameCount;
			}
		}

		/**
		 * Places the frame, then puts the text to the right of one frame width, top-aligned. With
		 * left 100, frame width 40 and offsetX 5, textX is 145. The return value is frame.moveTo's
		 * result.
		 */
		public boolean moveTo(int dx, int dy) {
			if (frame == null) return false;
			boolean result = false;
			try {
				result = frame.moveTo(dx, dy);
				textX = frame.dstRect.left + frame.getFrameWidth();
				if (offsetX != 0)
					textX += offsetX;
				textY = frame.dstRect.top;
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Places the text the same way as moveTo. It returns early, leaving the old text position,
		 * if the frame still has no destination rectangle.
		 */
		public void moveToPoint(CommonUtils.Vec2 point) {
			if (frame == null) return;
			frame.moveToPoint(point);
			if (frame.dstRect == null) return;
			try {
				textX = frame.dstRect.left + frame.getFrameWidth();
				if (offsetX != 0)
					textX += offsetX;
				textY = frame.dstRect.top;
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Returns 0 when there is no frame or no placement yet, the same as for a sprite at the
		 * origin.
		 */
		public int getLeft() {
			if (frame != null && frame.dstRect != null)
				return frame.dstRect.left;
			return 0;
		}

		public int getTop() {
			if (frame != null && frame.dstRect != null)
				return frame.dstRect.top;
			return 0;
		}

		/**
		 * Shallow copy: the bitmap, label, paint and position/target/direction vectors are shared
		 * with the original, so a stepMove on one changes the other's position. Only the frame is
		 * cloned, so the copy can be placed on its own. Returns null if cloning fails.
		 */
		@Override
		public Object clone() {
			Object o = null;
			try {
				o = super.clone();

				if (((Sprite) o).frame != null)
					((Sprite) o).frame = (CommonUtils.Frame) ((Sprite) o).frame.clone();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			return o;
		}

		/**
		 * Acts at most once per clock millisecond. The frame is selected before frameIndex is
		 * incremented, so frame 0 shows first. With frameCount 4 and remainingLoops 2, the eighth
		 * acting call wraps the index a second time, which hides the sprite and fires fadeEffect.
		 */
		public void advanceFrame() {
			long currentTime = System.currentTimeMillis();
			if (currentTime > lastFrameTime) {
				lastFrameTime = currentTime;
				if (frame != null) {
					// Sheets with several rows select by index alone; single-row strips also pass
					// frameCount.
					if (frame.rowCount > 1) {
						frame.selectFrame(frameIndex);
					}
					else {
						frame.selectFrame(frameCount, frameIndex);
					}
				}
				frameIndex = frameIndex + 1;

				if (frameIndex >= frameCount) {
					frameIndex = 0;

					if (remainingLoops > 0) {
						remainingLoops--;
						if (remainingLoops == 0) {
							hide();
							// remainingLoops only becomes positive through startAnimation(int),
							// which also creates fadeEffect.
							fadeEffect.dispatchEvent();
						}
					}
				}
			}
		}

		/**
		 * Expects target and position to be set, updateDirection to have run and moving to be
		 * true. Example: x 0, target 100, direction 1, speed 0 gives 40, 80, 120; the axis is then
		 * reached and the frame snaps to 100. position.x keeps 120.
		 */
		public void stepMove() {
			if (moving) {
				long currentTime = System.currentTimeMillis();
				if (currentTime > lastFrameTime) {
					lastFrameTime = currentTime;
					if (!reachedX) {
						if (speed == 0) {
							position.x += defaultSpeed * direction.x;
						}
						else {
							position.x += speed * direction.x;
						}
					}

					if (!reachedY) {
						if (speed == 0) {
							position.y += defaultSpeed * direction.y;
						}
						else {
							position.y += speed * direction.y;
						}
					}

					moveTo(position.x, position.y);

					// A zero direction counts as reached at once, so a move along one axis ends as
					// soon as that axis arrives.
					if (direction.x == -1) {
						if (position.x <= target.x)
							reachedX = true;
					}
					else if (direction.x == 1) {
						if (position.x >= target.x)
							reachedX = true;
					}
					else reachedX = true;

					if (direction.y == -1) {
						if (position.y <= target.y)
							reachedY = true;
					}
					else if (direction.y == 1) {
						if (position.y >= target.y)
							reachedY = true;
					}
					else reachedY = true;

					if (reachedX && reachedY) {
						moving = false;
						// The flags are cleared so the next move starts fresh; moveTo on the
						// target removes any overshoot from the last step.
						reachedX = reachedY = false;
						moveEndTime = currentTime;
						moveTo(target.x, target.y);
					}
				}
			}
		}

		/**
		 * Sign of the step toward the target: position 50 and target 10 give -1.
		 */
		public int compareX() {
			if (position.x > target.x) {
				return -1;
			}
			else if (position.x < target.x) {
				return 1;
			}
			else return 0;
		}

		public int compareY() {
			if (position.y > target.y) {
				return -1;
			}
			else if (position.y < target.y) {
				return 1;
			}
			else return 0;
		}

		/**
		 * Must run after target and position are set and before moving is turned on.
		 */
		public void updateDirection() {
			direction.x = compareX();
			direction.y = compareY();
		}

		public void startAnimation() {
			animating = true;
			hidden = false;
		}

		/**
		 * A new dispatcher replaces any earlier one along with its listeners. A loopCount of 0 or
		 * less loops forever.
		 */
		public void startAnimation(int loopCount) {
			fadeEffect = new EventDispatcher();
			remainingLoops = loopCount;
			startAnimation();
		}

		/**
		 * draw advances the frame again, but advanceFrame's millisecond gate lets that second call
		 * act only if the clock has moved.
		 */
		public void updateAndDraw(Canvas canvas) {
			if (animating) {
				advanceFrame();
				draw(canvas);
			}
		}

		public void updateAndDrawAll(Canvas canvas) {
			updateAndDraw(canvas);
			drawTextLines(canvas);
		}

		/**
		 * A hidden sprite neither draws nor advances; drawing needs a bitmap, a frame and a
		 * destination rectangle.
		 */
		public void draw(Canvas canvas) {
			if (hidden) return;
			if (animating) {
				advanceFrame();
			}
			try {
				if (bitmap != null && frame != null && frame.dstRect != null) {
					canvas.drawBitmap(bitmap, frame.srcRect, frame.dstRect, null);
				}
			}
			catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		/**
		 * The bold paint is created on the first call only; later calls ignore the size and color
		 * arguments. Line i is drawn at textY + textSize*i, so size 20 from 100 gives 100, 120,
		 * 140.
		 */
		public void drawText(Canvas canvas, int baseSize, int fontSize, int color) {
			if (textLines == null)
				return;
			if (textLines.getLineCount() == 0)
				return;
			if (hidden)
				return;
			if (textPaint == null) {
				initTextPaint(baseSize, fontSize, color, true);
			}

			try {
				int howManyLines = textLines.getLineCount();
				for (int i = 0; i < howManyLines; i++) {
					canvas.drawText(textLines.getLine(i), textX, textY + (textPaint.getTextSize() * i), textPaint);
				}
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Draws nothing until a paint exists from setTextLines or an initTextPaint call. A null
		 * line is skipped but its slot still moves later lines down, leaving a gap.
		 */
		public void drawTextLines(Canvas canvas) {
			if (hidden) return;
			try {
				if (textLines == null || textLines.lines == null || textPaint == null)
					return;
				int textSize = textLines.lines.length;
				for (int i = 0; i < textSize; i++) {
					if (textLines == null)
						return;
					String tempText = textLines.getLine(i);
					if (tempText == null)
						continue;
					canvas.drawText(tempText, textX, textY + (textPaint.getTextSize() * i), textPaint);
				}
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		public void drawWithText(Canvas canvas) {
			draw(canvas);
			drawTextLines(canvas);
		}

		/**
		 * The old bitmap is recycled; the frame is not rebuilt here.
		 */
		public void setBitmap(Bitmap input) {
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			bitmap = input;
		}

		/**
		 * The old bitmap is neither recycled nor tracked after this, so the caller keeps ownership
		 * of it.
		 */
		public void replaceBitmap(Bitmap input) {
			bitmap = input;
		}

		Bitmap getBitmap() {
			return bitmap;
		}

		public boolean isBitmapRecycled() {
			if (bitmap != null) {
				return bitmap.isRecycled();
			}
			return false;
		}

		/**
		 * A null input is ignored and the current bitmap is kept.
		 */
		public void replaceBitmapAndRecycle(Bitmap input) {
			if (input == null) return;
			if (bitmap != null) {
				bitmap.recycle();
			}
			bitmap = input;
		}

		/**
		 * True whenever draw would have nothing to draw, including a recycled bitmap.
		 */
		public boolean isBitmapMissing() {
			if (bitmap == null) return true;
			if (bitmap.isRecycled()) return true;
			if (frame == null) return true;
			return (frame.dstRect == null);
		}

		public void setTextColor(int color) {
			if (textPaint == null)
				return;
			textPaint.setColor(color);
		}

		/**
		 * A new empty label replaces the old one. initTextPaint does nothing if a paint already
		 * exists, so an existing paint keeps its settings.
		 */
		public void setTextLines(int baseSize, int fontSize, int color, boolean makeBold) {
			if (textLines != null) {
				textLines.recycle();
			}
			textLines = new CommonUtils.ChartTextLabel();
			initTextPaint(baseSize, fontSize, color, makeBold);
		}

		/**
		 * No-op when a paint exists; use setTextSize or setTextColor to change it afterwards.
		 */
		public void initTextPaint(int baseSize, int fontSize, int color, boolean makeBold) {
			if (textPaint == null) {
				textPaint = new Paint();

				if (makeBold) {
					textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
				}
				textPaint.setColor(color);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextSize(CommonUtils.scaledSize(baseSize, fontSize));
			}
		}

		/**
		 * Size comes from the screen width; the text gets a black shadow and is placed top-left.
		 * It does nothing if a paint already exists.
		 */
		public void initTextPaintScaled(float scale, int color) {
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
				textPaint.setColor(color);
				textPaint.setStyle(Paint.Style.FILL);
				AppState application = AppState.getInstance();
				textPaint.setTextSize(CommonUtils.scaledSizeF(application.screenWidth, scale));
				textPaint.setShadowLayer(1f, 0f, 0f, Color.BLACK);
				placeTextTopLeft();
			}
		}

		/**
		 * textY is a baseline, so one font spacing below the top puts the first line inside the
		 * frame.
		 */
		public void placeTextTopLeft() {
			if (textPaint != null) {
				textX = getLeft();
				textY = getTop() + (int) textPaint.getFontSpacing();
			}
		}

		/**
		 * Needs a frame; it dereferences frame without checking.
		 */
		public void placeTextAtFrameRight() {
			if (textPaint != null) {
				textX = frame.getRight();
				textY = getTop() + (int) textPaint.getFontSpacing();
			}
		}

		/**
		 * Vertical centring happens only when the label has text. Horizontal placement always puts
		 * the text at the frame's right edge plus 1% of screen width, and dereferences frame.
		 */
		public void placeTextBeside() {
			if (textPaint != null && textLines != null) {
				if (textLines.getText() != null) {
					placeTextTopLeft();
					if (frame != null) {
						textY += (frame.getFrameHeight() / 2);
					}
					else {
						textY += (getHeight() / 2);
					}
					textY = (int) (textY - (textPaint.getFontSpacing() / 1.5f));
				}
				AppState app = AppState.getInstance();
				textX = frame.getRight() + app.percentOf(app.screenWidth, 1);
			}
		}

		/**
		 * Example: frame at 0,0 sized 100x50, spacing 15 and text width 40 give textX 0+50-20 = 30
		 * and textY 15+25-10 = 30.
		 */
		public void centerTextInFrame() {
			if (textPaint != null && textLines != null) {
				String text = textLines.getText();
				if (text != null) {
					placeTextTopLeft();
					if (frame != null) {
						textX += (frame.getFrameWidth() / 2);
						textY += (frame.getFrameHeight() / 2);
					}
					else {
						textX += (getWidth() / 2);
						textY += (getHeight() / 2);
					}
					textX = (int) (textX - (textPaint.measureText(text) / 2));
					textY = (int) (textY - (textPaint.getFontSpacing() / 1.5f));
				}
			}
		}

		/**
		 * Puts the baseline one font spacing under the frame's bottom; it needs a frame.
		 */
		public void placeTextBelow() {
			if (textPaint != null) {
				textX = getLeft();
				textY = frame.getBottom() + (int) textPaint.getFontSpacing();
			}
		}

		public void setTextSize(int baseSize, int fontSize) {
			if (textPaint == null)
				return;
			textPaint.setTextSize(CommonUtils.scaledSize(baseSize, fontSize));
		}

		/**
		 * Scales against the screen width instead of a caller-given base size.
		 */
		public void setTextSize(int fontSize) {
			if (textPaint == null)
				return;
			AppState application = AppState.getInstance();
			textPaint.setTextSize(CommonUtils.scaledSize(application.screenWidth, fontSize));
		}

		public void setTextPaint(Paint input) {
			textPaint = input;
		}

		public Paint getTextPaint() {
			return textPaint;
		}

		public float getTextSize() {
			if (textPaint != null)
				return textPaint.getTextSize();
			return 0;
		}

		/**
		 * Returns 0 when there is no paint or the text is blank.
		 */
		public float measureText(String text) {
			if (textPaint == null)
				return 0;
			if (CommonUtils.isBlank(text))
				return 0;
			return textPaint.measureText(text);
		}

		/**
		 * Stops animation as well as hiding, so show() alone does not restart it.
		 */
		public void hide() {
			hidden = true;
			animating = false;
			if (frame != null) {
				frame.clear();
			}
		}

		public void show() {
			hidden = false;
		}

		public boolean isActive() {
			return !hidden;
		}

		/**
		 * Fresh sprite with reset state around Bitmap.createBitmap of the whole bitmap; placement,
		 * text and movement are not carried over. It throws if bitmap is null.
		 */
		public Sprite copy() {
			return new Sprite(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()), frameCount);
		}

		public int getWidth() {
			if (bitmap != null && !bitmap.isRecycled())
				return bitmap.getWidth();
			return 0;
		}

		public int getHeight() {
			if (bitmap == null || bitmap.isRecycled()) return 0;
			return bitmap.getHeight();
		}

		/**
		 * Disabled touch or no frame means no hit.
		 */
		public boolean containsPoint(int x, int y) {
			if (touchDisabled) return false;
			if (frame == null) return false;
			return frame.containsPoint(x, y);
		}

		public boolean collidesWith(Sprite ptr) {
			return false;
		}

		/**
		 * context is only null-checked. The SensorFeed instance is fetched on first use and
		 * cached.
		 */
		public void playSound(Context context, String sound) {
			if (sound == null) return;
			if (context == null) return;
			if (soundLoader == null) {
				soundLoader = SensorFeed.getInstance();
			}
			soundLoader.playFileOnce(sound);
		}
	}

	/**
	 * Adds index, level and depth. index is set to the resource id only by the resource
	 * constructor; depth is what sortByDepth orders by.
	 */
	public static class LayeredSprite extends Sprite {
		int index, level, depth;
		String name;

		public LayeredSprite(Bitmap input, int frameCount) {
			super(input, frameCount);
		}

		public LayeredSprite(Bitmap input, int frameCount, int segments) {
			super(input, frameCount, segments);
		}

		public LayeredSprite(int imageID, int thumbWidth, int thumbHeight, int frameCount, int segments, CommonUtils.MyReturnException exRef) {
			super(imageID, thumbWidth, thumbHeight, frameCount, segments, exRef);
			index = imageID;
		}

		/**
		 * Uses the whole bitmap width, so for a sheet with several frames this is the sheet's
		 * centre, not one frame's.
		 */
		int centerX() {
			return getLeft() + getWidth() / 2;
		}

		int centerY() {
			return getTop() + getHeight() / 2;
		}
	}

	/**
	 * Tree node. Children copy the parent's draw and touch lists when added, so recycling can
	 * remove them from the same lists. setLists on the parent later does not update existing
	 * children.
	 */
	public static class SpriteGroup extends LayeredSprite implements Cloneable {
		Object tag;
		/**
		 * When set, isBitmapRecycled reports false whatever the bitmap's state.
		 */
		boolean keepBitmap;
		private CommonUtils.SelectionResult<SpriteGroup> children;
		CommonUtils.SelectionResult<SpriteGroup> drawList, touchList;
		String name;

		@Override
		public void recycle() {
			if (children != null) {
				SpriteGroup j;
				CommonUtils.Cursor c = new CommonUtils.Cursor();
				while ((j = children.next(c)) != null) {
					if (drawList != null)
						drawList.remove(j);
					if (touchList != null)
						touchList.remove(j);
					j.recycle();
				}
				children.clear();
				children = null;
			}
			if (drawList != null)
				drawList.remove(this);
			if (touchList != null)
				touchList.remove(this);
			drawList = touchList = null;
			super.recycle();
		}

		public SpriteGroup(Bitmap input, int frameCount) {
			super(input, frameCount);
		}

		public SpriteGroup(Bitmap input, int frameCount, int segments) {
			super(input, frameCount, segments);
		}

		public SpriteGroup(int imageID, int thumbnailWidth, int thumbnailHeight, int frameCount, int segments, CommonUtils.MyReturnException exRef) {
			super(imageID, thumbnailWidth, thumbnailHeight, frameCount, segments, exRef);
		}

		public SpriteGroup(int imageID, int thumbnailWidth, int thumbnailHeight) {
			super(imageID, thumbnailWidth, thumbnailHeight, 1, 1, null);
		}

		@Override
		public Object clone() {
			Object o = null;
			try {
				o = super.clone();

				if (((SpriteGroup) o).children != null) {
					((SpriteGroup) o).children = ((SpriteGroup) o).copyChildren((SpriteGroup) o);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return o;
		}

		public void setLists(CommonUtils.SelectionResult<SpriteGroup> drawItems, CommonUtils.SelectionResult<SpriteGroup> touchItems) {
			drawList = drawItems;
			touchList = touchItems;
		}

		private CommonUtils.SelectionResult<SpriteGroup> copyChildren(SpriteGroup sgObj) {
			if (sgObj == null) return null;
			if (sgObj.children == null) return null;

			SpriteGroup j;
			CommonUtils.Cursor c = new CommonUtils.Cursor();
			CommonUtils.SelectionResult<SpriteGroup> newList = new CommonUtils.SelectionResult<SpriteGroup>();
			c.index = 0;
			while ((j = sgObj.children.next(c)) != null) {
				Object o = j.clone();
				newList.add((SpriteGroup) o);
			}

			return newList;
		}

		public CommonUtils.SelectionResult<SpriteGroup> getChildren() {
			return children;
		}

		@Override
		public boolean isBitmapRecycled() {
			if (keepBitmap) return false;
			return super.isBitmapRecycled();
		}

		/**
		 * The child gets the same level and depth as this node, unlike addNestedChild.
		 */
		public void addChild(SpriteGroup child) {
			if (child == null) return;
			if (child == this) return;
			if (children == null)
				children = new CommonUtils.SelectionResult<SpriteGroup>();
			if (children != null) {
				child.level = level;
				child.depth = depth;
				// Children share this node's draw and touch lists, so recycling can remove them
				// from the same lists.
				child.drawList = drawList;
				child.touchList = touchList;
				children.add(child);
			}
		}

		/**
		 * Like addNestedChild, but relies on addUnique so the same child added twice is stored
		 * once.
		 */
		public void addNestedChildUnique(SpriteGroup child) {
			if (child == null) return;
			if (child == this) return;
			if (children == null)
				children = new CommonUtils.SelectionResult<SpriteGroup>();
			if (children != null) {
				child.level = level + 1;
				child.depth = depth - 1;
				child.drawList = drawList;
				child.touchList = touchList;
				children.addUnique(child);
			}
		}

		/**
		 * The child is one level deeper and one depth lower, so sortByDepth places it before its
		 * parent.
		 */
		public void addNestedChild(SpriteGroup child) {
			if (child == null) return;
			if (child == this) return;
			if (children == null)
				children = new CommonUtils.SelectionResult<SpriteGroup>();
			if (children != null) {
				child.level = level + 1;
				child.depth = depth - 1;
				child.drawList = drawList;
				child.touchList = touchList;
				children.add(child);
			}
		}

		public SpriteGroup createChild(int imageID, int thumbnailWidth, int thumbnailHeight, int frameCount) {
			SpriteGroup sg = new SpriteGroup(imageID, thumbnailWidth, thumbnailHeight, frameCount, 1, null);
			addChild(sg);
			return sg;
		}

		public SpriteGroup createNestedChild(int imageID, int thumbnailWidth, int thumbnailHeight, int frameCount) {
			SpriteGroup sg = new SpriteGroup(imageID, thumbnailWidth, thumbnailHeight, frameCount, 1, null);
			addNestedChild(sg);
			return sg;
		}

		/**
		 * The child is one tenth of this bitmap's size: 200x100 gives 20x10.
		 */
		public SpriteGroup createCenteredChild(int imageID) {
			return createCenteredChild(imageID, getWidth() / 10, getHeight() / 10);
		}

		public SpriteGroup createCenteredChild(int imageID, int thumbnailWidth, int thumbnailHeight) {
			SpriteGroup sg = new SpriteGroup(imageID, thumbnailWidth, thumbnailHeight);
			addNestedChild(sg);
			// The coordinates do not add this node's left and top: a 200x100 parent and a 20x10
			// child give (90,45) wherever the parent is.
			sg.moveTo(getWidth() / 2 - sg.getWidth() / 2, getHeight() / 2 - sg.getHeight() / 2);
			if (drawList != null)
				drawList.addUnique(sg);
			return sg;
		}

		/**
		 * Sprites with several frames use one frame's width. This node at left 100 with width 80,
		 * and other width 20, give other left 100+40-10 = 130.
		 */
		public void alignCenterHorizontally(SpriteGroup otherSP) {
			if (otherSP == null) return;
			int sgWidth = getFrameCount() > 1 ? frame.getFrameWidth() : getWidth();
			int otherWidth = otherSP.getFrameCount() > 1 ? otherSP.frame.getFrameWidth() : otherSP.getWidth();
			otherSP.moveTo(getLeft() + sgWidth / 2 - otherWidth / 2, otherSP.getTop());
		}

		/**
		 * The other sprite's bottom lands on this node's top, left-aligned.
		 */
		public void alignAbove(SpriteGroup otherSP) {
			if (otherSP == null) return;
			otherSP.moveTo(getLeft(), getTop() - otherSP.getHeight());
		}

		public void alignRight(SpriteGroup otherSP, boolean useDistance) {
			if (otherSP == null) return;
			AppState application = AppState.getInstance();
			// With useDistance, the gap is 5% of screen width from this frame's right edge; it
			// needs a frame.
			otherSP.moveTo(frame.getRight() + (useDistance ? application.percentOf(application.screenWidth, 5) : 0), getTop());
		}

		public void alignRight(SpriteGroup otherSP, int distance) {
			if (otherSP == null) return;
			// A negative distance is clamped to 0, so the other sprite never overlaps from the
			// right.
			if (distance < 0) distance = 0;
			otherSP.moveTo(frame.getRight() + distance, getTop());
		}

		public void alignRight(SpriteGroup otherSP) {
			alignRight(otherSP, true);
		}

		/**
		 * Uses the other sprite's full bitmap width plus a 5% screen-width gap.
		 */
		public void alignLeft(SpriteGroup otherSP) {
			if (otherSP == null) return;
			AppState application = AppState.getInstance();
			otherSP.moveTo(getLeft() - otherSP.getWidth() - application.percentOf(application.screenWidth, 5), getTop());
		}

		public void placeAtOffset(SpriteGroup otherSP) {
			if (otherSP == null) return;
			AppState application = AppState.getInstance();
			otherSP.moveTo(getLeft() + application.percentOf(application.screenWidth, 3), getTop() + application.percentOf(application.screenHeight, 2));
		}

		public void alignBelow(SpriteGroup otherSP, boolean useDistance) {
			if (otherSP == null) return;
			AppState application = AppState.getInstance();
			otherSP.moveTo(getLeft(), frame.getBottom() + (useDistance ? application.percentOf(application.screenHeight, 3) : 0));
		}

		public void alignBelow(SpriteGroup otherSP) {
			alignBelow(otherSP, true);
		}

		public void moveBy(int offsetX, int offsetY) {
			moveTo(getLeft() + offsetX, getTop() + offsetY);
		}

		public void centerOnScreen() {
			AppState application = AppState.getInstance();
			// The vertical term subtracts the full height, so the bottom sits at mid-screen:
			// screen height 800 and height 100 give top 300.
			moveTo(application.screenWidth / 2 - getWidth() / 2, application.screenHeight / 2 - getHeight());
		}

		public void moveToX(int x) {
			moveTo(x, getTop());
		}

		public void moveToY(int y) {
			moveTo(getLeft(), y);
		}

		public void centerHorizontallyOnScreen() {
			moveToX((AppState.getInstance().screenWidth / 2 - getWidth() / 2));
		}

		/**
		 * Replaces any earlier dispatcher and registers this node for touch if a touch list is
		 * attached.
		 */
		public void attachMotion(EventDispatcher.PayloadEventListener callback) {
			behavior = new EventDispatcher();
			behavior.payloadListener = callback;
			if (touchList != null)
				touchList.addUnique(this);
		}

		/**
		 * Searches only this node and its direct children, not deeper levels.
		 */
		public SpriteGroup findByName(String name) {
			if (name == null) return null;
			if (this.name != null && CommonUtils.equalsText(this.name, name)) {
				return this;
			}
			if (children != null) {
				SpriteGroup j;
				CommonUtils.Cursor c = new CommonUtils.Cursor();
				while ((j = children.next(c)) != null) {
					if (CommonUtils.equalsText(j.name, name)) {
						return j;
					}
				}
			}
			return null;
		}

		/**
		 * Depth-first, with this node before its children; matches are added to the list passed
		 * in, or to a new one.
		 */
		public CommonUtils.SelectionResult<SpriteGroup> findAllByName(String name,
		                                                              CommonUtils.SelectionResult<SpriteGroup> subList) {
			if (name == null) return null;
			if (subList == null) subList = new CommonUtils.SelectionResult<SpriteGroup>();
			if (this.name != null && CommonUtils.equalsText(this.name, name)) {
				subList.add(this);
			}
			if (children != null) {
				SpriteGroup j;
				CommonUtils.Cursor c = new CommonUtils.Cursor();
				while ((j = children.next(c)) != null) {
					subList = j.findAllByName(name, subList);
				}
			}
			return subList;
		}

		public SpriteGroup getFirstChild() {
			if (children == null) return null;
			return children.first();
		}

		/**
		 * The offset is taken before super.moveTo changes getLeft, and each child moves by the
		 * same delta, keeping the layout. Moving from 10,10 to 30,15 shifts a child at 50,40 to
		 * 70,45. Returns true even if the frame move failed, and false on a NullPointerException.
		 */
		@Override
		public boolean moveTo(int x, int y) {
			try {
				int offsetX = x - getLeft();
				int offsetY = y - getTop();
				super.moveTo(x, y);
				if (children != null) {
					SpriteGroup j;
					CommonUtils.Cursor c = new CommonUtils.Cursor();
					while ((j = children.next(c)) != null) {
						j.moveTo(j.getLeft() + offsetX, j.getTop() + offsetY);
					}
				}
				return true;
			}
			catch (NullPointerException npe) {
				npe.printStackTrace();
				return false;
			}
		}

		/**
		 * Adds this node and then each subtree in pre-order.
		 */
		public void collectAll(CommonUtils.SelectionResult<LayeredSprite> collection) {
			if (collection == null) return;
			collection.add(this);
			if (children != null) {
				SpriteGroup j;
				CommonUtils.Cursor c = new CommonUtils.Cursor();
				while ((j = children.next(c)) != null) {
					j.collectAll(collection);
				}
			}
		}

		/**
		 * Recomputes each descendant from its parent: parent level 0 and depth 5 give child 1/4
		 * and grandchild 2/3.
		 */
		public void incrementLevels() {
			if (children != null) {
				SpriteGroup j;
				CommonUtils.Cursor c = new CommonUtils.Cursor();
				while ((j = children.next(c)) != null) {
					j.level = level + 1;
					j.depth = depth - 1;
					j.incrementLevels();
				}
			}
		}

		/**
		 * Each child's own moveTo also moves its subtree, and the recursion then snaps it too, so
		 * every descendant ends at this node's top-left.
		 */
		public void snapChildrenToParent() {
			if (children != null) {
				SpriteGroup j;
				CommonUtils.Cursor c = new CommonUtils.Cursor();
				while ((j = children.next(c)) != null) {
					j.moveTo(getLeft(), getTop());
					j.snapChildrenToParent();
				}
			}
		}
	}

	/**
	 * Array that keeps null holes: add fills the first hole, remove leaves one, and iteration
	 * skips them. next() uses the shared iterIndex, while next(Cursor) keeps its position in the
	 * caller's cursor, so iterations do not disturb each other.
	 */
	public static class SpriteList {
		public Sprite[] sprites;
		int iterIndex = 0;

		public void recycle() {
			if (sprites == null)
				return;
			for (int i = 0; i < sprites.length; i++) {
				Sprite j = sprites[i];
				if (j != null) {
					j.recycle();
					sprites[i] = null;
				}
			}
			sprites = null;
			iterIndex = 0;
		}

		/**
		 * Drops the references without recycling them, unlike recycle.
		 */
		public void clear() {
			if (sprites == null)
				return;
			for (int i = 0; i < sprites.length; i++) {
				Sprite j = sprites[i];
				if (j != null) {
					sprites[i] = null;
				}
			}
			sprites = null;
			iterIndex = 0;
		}

		public boolean isOutOfRange(int index) {
			// Assumes sprites is non-null; get() and removeAt() check this first.
			if (index >= sprites.length)
				return true;
			else
				return index < 0;
		}

		/**
		 * A limit of 0 grows by 10, or to 10 when empty; any other limit is the exact new length
		 * and must be at least the current length or the copy overflows.
		 */
		private void grow(int limit) {
			int newSize = 0;
			if (sprites != null) {
				newSize = sprites.length + 10;
			}
			else newSize = 10;
			Sprite[] newSprites = new Sprite[(limit == 0) ? newSize : limit];
			if (sprites != null) {
				int i;
				for (i = 0; i < sprites.length; i++)
					newSprites[i] = sprites[i];
			}
			sprites = newSprites;
		}

		// Growing adds 10 slots, or more when the index lies further past the end.
		private void growToFit(int index) {
			// Example: length 10 and index 25 grow to max(20, 26) = 26.
			if (sprites == null) {
				grow(Math.max(10, index + 1));
			}
			else {
				if (sprites.length <= index) {
					grow(Math.max(sprites.length + 10, index + 1));
				}
			}
		}

		/**
		 * The first hole is reused. A full array of 10 grows to 20 and the sprite goes to index
		 * 10.
		 */
		public boolean add(Sprite sprite) {
			if (sprite == null)
				return false;
			if (sprites == null) {
				grow(0);
			}

			int len = sprites.length;
			for (int i = 0; i < len; i++) {
				if (sprites[i] == null) {
					sprites[i] = sprite;
					return true;
				}
			}
			grow(0);
			sprites[len] = sprite;
			return true;
		}

		/**
		 * Compares by identity and returns a status string instead of a boolean.
		 */
		public String addUnique(Sprite sprite) {
			if (sprite == null)
				return "null";
			if (sprites == null)
				grow(0);
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] == sprite) {
					return "dupl";
				}
			}
			if (add(sprite))
				return "_Ok";
			else
				return "FALSE";
		}

		/**
		 * Index must be 0 or more. Returns true even when the slot was taken and left unchanged.
		 */
		public boolean setIfEmpty(Sprite sprite, int index) {
			if (sprite == null)
				return false;
			growToFit(index);
			if (sprites[index] == null)
				sprites[index] = sprite;
			return true;
		}

		/**
		 * Overwrites without recycling the previous occupant.
		 */
		public boolean set(int index, Sprite sprite) {
			if (sprite == null)
				return false;
			growToFit(index);
			sprites[index] = sprite;
			return true;
		}

		public Sprite get(int index) {
			if (sprites == null)
				return null;
			if (isOutOfRange(index))
				return null;
			return sprites[index];
		}

		public void resetIterator() {
			iterIndex = 0;
		}

		/**
		 * Returns null once past the end until resetIterator is called.
		 */
		public Sprite next() {
			if (sprites == null)
				return null;
			for (int i = iterIndex; i < sprites.length; i++) {
				Sprite j = sprites[i];
				if (j != null) {
					iterIndex = i + 1;
					return j;
				}
			}

			return null;
		}

		public Sprite next(CommonUtils.Cursor c) {
			if (sprites == null)
				return null;
			if (c == null)
				return null;
			if (c.index >= sprites.length)
				return null;
			try {
				for (int i = c.index; i < sprites.length; i++) {
					Sprite j = sprites[i];
					if (j != null) {
						c.index = i + 1;
						return sprites[i];
					}
				}
			}
			catch (NullPointerException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Leaves a hole and does not recycle the sprite.
		 */
		public boolean removeAt(int index) {
			if (sprites == null)
				return false;
			if (isOutOfRange(index))
				return false;
			sprites[index] = null;
			return true;
		}

		public boolean remove(Sprite sprite) {
			if (sprites == null)
				return false;
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] == sprite) {
					sprites[i] = null;
					return true;
				}
			}
			return false;
		}

		/**
		 * Counts filled slots only, not the array length; size() returns the same number.
		 */
		public int count() {
			if (sprites == null)
				return 0;
			int count = 0;
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] != null)
					count++;
			}
			return count;
		}

		public int size() {
			return count();
		}

		/**
		 * Moves each later element into the first hole, keeping order: [a,null,b,null,c] becomes
		 * [a,b,c,null,null].
		 */
		public void compact() {
			if (sprites == null)
				return;
			for (int i = 0; i < sprites.length; i++) {
				if (sprites[i] == null) {
					for (int j = i + 1; j < sprites.length; j++) {
						if (sprites[j] != null) {
							sprites[i] = sprites[j];
							sprites[j] = null;
							break;
						}
					}
				}
			}
		}

		/**
		 * Pre-grows so that all of other fits: length 10 with 7 used and 5 incoming gives gap 3
		 * and a new length of 12. It compacts first so the adds fill the tail, and resets other's
		 * shared iterator.
		 */
		public void addAll(SpriteList other) {
			if (other == null)
				return;
			int oneSize = other.size();
			if (sprites == null) {
				grow(oneSize);
			}

			int gap = sprites.length - size();
			if (oneSize > gap)
				grow(sprites.length + oneSize - gap);

			compact();

			other.resetIterator();
			Sprite j;
			while ((j = other.next()) != null) {
				add(j);
			}
		}
	}
}
