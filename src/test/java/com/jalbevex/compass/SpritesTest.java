/*
 * Exercises the sprite and list helpers behind the compass view under Robolectric. Covered are
 * sprite groups that size, position, list and recycle their children; depth and level sorting;
 * frame drawing; sprite-sheet animation and movement paced by the wall clock; text placement; name
 * lookup; and the growable SpriteList, SelectionResult and Frame types. Before each test, makeTree
 * fills the shared AppState singleton with resources and a 320 by 470 screen, then builds a 200 by
 * 150 root group wired to fresh draw and touch lists. A few tests also build a CompassActivity to
 * reach its view.
 */
package com.jalbevex.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SpritesTest
{
    /**
     * root.setLists hands these lists on to the children created beneath it, which is why each
     * child shows up in them without being added here.
     */
    private CommonUtils.SelectionResult<Sprites.SpriteGroup> drawItems, touchItems;
    private Sprites.SpriteGroup root;

    @Before
    public void makeTree()
    {
        AppState appState = AppState.getInstance();
        appState.resources = RuntimeEnvironment.getApplication().getResources();
        appState.screenWidth = 320;
        appState.screenHeight = 470;
        drawItems = new CommonUtils.SelectionResult<Sprites.SpriteGroup>();
        touchItems = new CommonUtils.SelectionResult<Sprites.SpriteGroup>();
        root = new Sprites.SpriteGroup(R.drawable.bg, 200, 150);
        root.setLists(drawItems, touchItems);
        root.depth = 10;
        // Only the root is added by hand; children join the lists as they are created.
        drawItems.add(root);
    }

    @After
    public void restoreDirectDecode()
    {
        // useDirectDecode is static, so a test that turns it off would otherwise leave it off for
        // every later test.
        Sprites.useDirectDecode = true;
    }

    /** The sprites read the wall clock, so this waits for its next millisecond. */
    private static void nextMillisecond()
    {
        // Spins on the clock rather than sleeping, so the next call is sure to see a later
        // millisecond without waiting longer than needed.
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now)
            Thread.onSpinWait();
    }

    private static List<Object> walk(CommonUtils.SelectionResult<?> list)
    {
        List<Object> items = new ArrayList<Object>();
        // Walks the list with a fresh cursor and stops at the first null that next returns.
        CommonUtils.Cursor cursor = new CommonUtils.Cursor();
        Object item;
        while ((item = list.next(cursor)) != null)
            items.add(item);
        return items;
    }

    private static List<String> drawnText(Canvas canvas)
    {
        // Collects the text of each drawText call the shadow canvas recorded, in call order.
        ShadowCanvas shadow = shadowOf(canvas);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++)
            texts.add(shadow.getDrawnTextEvent(i).text);
        return texts;
    }

    private static Sprites.SpriteGroup named(String name)
    {
        // A 4 by 4 bitmap with one frame is enough for tests that only look at names, depth and
        // tree shape.
        Sprites.SpriteGroup group = new Sprites.SpriteGroup(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1);
        group.name = name;
        return group;
    }

    @Test
    public void childrenAreSizedListedMovedAndRecycledWithTheirGroup()
    {
        // num1 comes out 20 by 15 and is centred in the 200 by 150 root: (200 - 20) / 2 = 90
        // across, with 68 as the top.
        Sprites.SpriteGroup child = root.createCenteredChild(R.drawable.num1);
        assertArrayEquals(new int[] {20, 15, 90, 68}, new int[] {child.getWidth(), child.getHeight(), child.getLeft(), child.getTop()});
        assertEquals(List.of(root, child), walk(drawItems));
        Sprites.SpriteGroup grandchild = child.createCenteredChild(R.drawable.num2, 6, 4);
        // attachMotion puts the grandchild on the touch list; the child, never given motion, stays
        // off it.
        grandchild.attachMotion(null);
        assertEquals(List.of(grandchild), walk(touchItems));

        // Moving the root carries its descendants: the child shifts by the same (10, 20), from
        // (90, 68) to (100, 88).
        root.moveTo(10, 20);
        assertArrayEquals(new int[] {10, 20, 100, 88, 17, 25},
                new int[] {root.getLeft(), root.getTop(), child.getLeft(), child.getTop(), grandchild.getLeft(), grandchild.getTop()});

        Bitmap childBitmap = child.getBitmap();
        Bitmap grandchildBitmap = grandchild.getBitmap();
        // Recycling the child takes its whole subtree with it. Both bitmaps are recycled, both
        // groups are flagged, and both leave the draw and touch lists.
        child.recycle();
        assertEquals(List.of(root), walk(drawItems));
        assertEquals(0, touchItems.size);
        assertTrue(childBitmap.isRecycled() && grandchildBitmap.isRecycled());
        assertTrue(child.recycled && grandchild.recycled);

        // With direct decoding off, asking for a child at the decoded image's own size must still
        // leave it a live, unrecycled bitmap.
        Sprites.useDirectDecode = false;
        Bitmap decoded = BitmapFactory.decodeResource(AppState.getInstance().resources, R.drawable.num3);
        Sprites.SpriteGroup fullSize = root.createCenteredChild(R.drawable.num3, decoded.getWidth(), decoded.getHeight());
        assertFalse(fullSize.getBitmap().isRecycled());
    }

    @Test
    public void sortingOrdersByDepthOrLevelAndKeepsOrderWithinOne()
    {
        CommonUtils.SelectionResult<Sprites.SpriteGroup> groups = new CommonUtils.SelectionResult<Sprites.SpriteGroup>();
        Sprites.SpriteGroup a = named("a"), b = named("b"), c = named("c"), d = named("d"), e = named("e");
        // b and d share depth 0, and c and a follow at 1 and 2; e sits nested under b.
        a.depth = 2;
        b.depth = 0;
        c.depth = 1;
        d.depth = 0;
        b.addNestedChild(e);
        for (Sprites.SpriteGroup group : List.of(a, b, c, d, e))
            groups.add(group);
        // The sort is stable: b and d keep their added order, and e, nested in b, is placed ahead
        // of it.
        Sprites.sortByDepth(groups);
        assertEquals(List.of(e, b, d, c, a), walk(groups));

        // A real view is built only for its draw and touch lists, which are emptied first so just
        // the five groups are sorted.
        CompassView view = Robolectric.buildActivity(CompassActivity.class).setup().get().compassView;
        view.drawItems.clear();
        view.touchItems.clear();
        for (Sprites.SpriteGroup group : List.of(a, b, c, d, e))
        {
            // Level reverses depth: a gets level 0, c 1, b and d 2. The draw list comes out by
            // rising level and the touch list in the opposite order, with b kept before d in both.
            group.level = 2 - group.depth;
            view.drawItems.add(group);
            view.touchItems.add(group);
        }
        view.sortDrawItems();
        view.sortTouchItems();
        assertEquals(List.of(a, c, b, d, e), walk(view.drawItems));
        assertEquals(List.of(e, b, d, c, a), walk(view.touchItems));
    }

    @Test
    public void drawFrameDropsSpritesWhoseBitmapWasRecycledAndDrawsTheTexts()
    {
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        CompassView view = activity.compassView;
        // The last draw item's bitmap is recycled behind the view's back, to see drawFrame drop
        // it.
        Sprites.SpriteGroup digit = view.drawItems.get(view.drawItems.size - 1);
        digit.getBitmap().recycle();
        // A magnetic reading of (3, 4, 0) makes the strength text read 5.00.
        activity.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD), new float[] {3, 4, 0}).build());

        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // drawFrame removes the sprite whose bitmap was recycled from the draw list and draws
        // exactly these three texts, in this order.
        view.drawThread.drawFrame(canvas);
        assertFalse(walk(view.drawItems).contains(digit));
        assertEquals(List.of("나침반(Compass) ver1.07", "숫자를 0~1 정도로 맞추세요", "5.00 µ(Tesla[테슬라])"), drawnText(canvas));
    }

    @Test
    public void sheetAnimationShowsOneFramePerMillisecondAndEndsAfterItsRounds()
    {
        // A 40 by 10 sheet with four frames gives 10 by 10 frames, so moveTo(5, 5) sets the
        // destination to (5, 5, 15, 15).
        Sprites.Sprite sprite = new Sprites.Sprite(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888), 4);
        sprite.moveTo(5, 5);
        assertEquals(new Rect(5, 5, 15, 15), sprite.frame.dstRect);
        final int[] faded = {0};
        // Two rounds of four frames make eight frames in all; the fade listener must fire exactly
        // once when they end.
        sprite.startAnimation(2);
        sprite.fadeEffect.simpleListener = new EventDispatcher.SimpleEventListener()
        {
            @Override
            public void onEvent()
            {
                faded[0]++;
            }
        };
        nextMillisecond();
        // A second call within the same millisecond does not advance, so frame 0 is still showing.
        sprite.advanceFrame();
        sprite.advanceFrame();
        assertEquals(new Rect(0, 0, 10, 10), sprite.frame.srcRect);
        nextMillisecond();
        // The next millisecond shows frame 1, source x 10 to 20.
        sprite.advanceFrame();
        assertEquals(new Rect(10, 0, 20, 10), sprite.frame.srcRect);
        // Six more milliseconds step through frames 2, 3, 0, 1, 2 and 3. The sprite stays visible
        // throughout and is hidden, no longer animating, once the eighth frame is done.
        for (int i = 0; i < 6; i++)
        {
            assertFalse(sprite.hidden);
            nextMillisecond();
            sprite.advanceFrame();
        }
        assertTrue(sprite.hidden);
        assertFalse(sprite.animating);
        assertEquals(1, faded[0]);

        Sprites.Sprite looping = new Sprites.Sprite(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888), 4);
        // Without a round count the animation keeps going: 20 steps, five rounds of four frames,
        // still leave it animating and visible.
        looping.startAnimation();
        for (int i = 0; i < 20; i++)
        {
            nextMillisecond();
            looping.advanceFrame();
        }
        assertTrue(looping.animating && !looping.hidden);
    }

    @Test
    public void movingSpriteStepsToItsTargetAndStops()
    {
        Sprites.Sprite sprite = new Sprites.Sprite(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1);
        sprite.target.x = 100;
        sprite.target.y = 30;
        sprite.moving = true;
        for (int step = 0; step < 2; step++)
        {
            // Each step waits for a new millisecond because movement is paced by the wall clock.
            nextMillisecond();
            sprite.updateDirection();
            sprite.stepMove();
        }
        // Two steps leave it at (80, 40), still short of the target and moving.
        assertArrayEquals(new int[] {80, 40}, new int[] {sprite.getLeft(), sprite.getTop()});
        assertTrue(sprite.moving);
        nextMillisecond();
        // The third step reaches (100, 30) exactly, clears moving and records moveEndTime as a
        // time no later than now.
        sprite.updateDirection();
        sprite.stepMove();
        assertFalse(sprite.moving);
        assertArrayEquals(new int[] {100, 30}, new int[] {sprite.getLeft(), sprite.getTop()});
        assertTrue(sprite.moveEndTime > 0 && sprite.moveEndTime <= System.currentTimeMillis());

        Sprites.Sprite slow = new Sprites.Sprite(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1);
        // With speed 7, one step from left 0 toward x = -100 moves exactly 7, to -7.
        slow.speed = 7;
        slow.target.x = -100;
        slow.moving = true;
        nextMillisecond();
        slow.updateDirection();
        slow.stepMove();
        assertEquals(-7, slow.getLeft());
    }

    @Test
    public void textIsPlacedAndDrawnLineByLineUnlessHidden()
    {
        Sprites.SpriteGroup icon = root.createCenteredChild(R.drawable.magnetic_field);
        icon.moveTo(40, 50);
        // Scale 4.0 gives a text size of 12.8 with the 320-wide screen set in makeTree.
        icon.initTextPaintScaled(4.0f, Color.BLACK);
        icon.textLines = new CommonUtils.ChartTextLabel();
        icon.textLines.setLine(0, "first");
        icon.textLines.setLine(2, "third");
        float size = icon.getTextSize();
        assertEquals(12.8f, size, 0.001f);

        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        icon.drawWithText(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        assertEquals(List.of("first", "third"), drawnText(canvas));
        assertEquals(icon.textY + 2 * size, shadow.getDrawnTextEvent(1).y, 0.001f);
        assertEquals(40f, shadow.getDrawnTextEvent(0).x, 0.001f);

        // Placements are checked against the font spacing truncated to an int; the icon at (40,
        // 50) is 20 wide and 15 tall.
        int spacing = (int) icon.getTextPaint().getFontSpacing();
        // placeTextTopLeft puts the baseline one spacing below the top; placeTextBelow also adds
        // the icon height, giving 50 + 15 + spacing.
        icon.placeTextTopLeft();
        assertArrayEquals(new int[] {40, 50 + spacing}, new int[] {icon.textX, icon.textY});
        icon.placeTextBelow();
        assertArrayEquals(new int[] {40, 50 + 15 + spacing}, new int[] {icon.textX, icon.textY});
        // placeTextAtFrameRight starts text at the right edge, 40 + 20. placeTextBeside adds a 3
        // pixel gap and sets the baseline between the top and the below position.
        icon.placeTextAtFrameRight();
        assertEquals(40 + 20, icon.textX);
        icon.placeTextBeside();
        assertEquals(40 + 20 + 3, icon.textX);
        assertTrue(icon.textY > 50 && icon.textY < 50 + 15 + spacing);
        // Centring puts the middle of "first" at the icon's horizontal centre, 40 + 20 / 2 = 50,
        // within a pixel.
        icon.centerTextInFrame();
        assertEquals(50f, icon.textX + icon.measureText("first") / 2, 1f);

        // A hidden group draws no text at all.
        icon.hide();
        Canvas hidden = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        icon.drawWithText(hidden);
        assertEquals(0, shadowOf(hidden).getTextHistoryCount());
    }

    @Test
    public void findByNameLooksOneLevelDownAndFindAllByNameWalksTheTreePreOrder()
    {
        Sprites.SpriteGroup top = named("x"), child = named("y"), grandchild = named("x"), second = named("x");
        // The tree is top, then y under it, then an x under y, plus a second x directly under top.
        top.addChild(child);
        child.addChild(grandchild);
        top.addChild(second);
        // findByName looks only at direct children: y is found from top, but z, a grandchild, is
        // not.
        assertSame(child, top.findByName("y"));
        assertNull(child.findByName("z"));
        assertNull(top.findByName("w"));
        grandchild.name = "z";
        assertNull(top.findByName("z"));
        grandchild.name = "x";
        // findAllByName visits in pre-order, the node itself first and then each child's subtree
        // before the next sibling: top, grandchild, second. A null second argument still yields a
        // list.
        assertEquals(List.of(top, grandchild, second), walk(top.findAllByName("x", null)));
    }

    @Test
    public void spriteListReusesHolesRefusesDuplicatesCompactsAndGrows()
    {
        Sprites.SpriteList list = new Sprites.SpriteList();
        Sprites.Sprite[] sprites = new Sprites.Sprite[12];
        for (int i = 0; i < sprites.length; i++)
            sprites[i] = new Sprites.Sprite(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1);
        // Adding three fills slots 0 to 2; addUnique refuses the second copy of sprites[1] and
        // returns "dupl".
        for (int i = 0; i < 3; i++)
            list.add(sprites[i]);
        assertEquals("dupl", list.addUnique(sprites[1]));
        // Removing sprites[0] leaves a hole at slot 0, which the next add reuses instead of
        // appending.
        assertTrue(list.remove(sprites[0]));
        list.add(sprites[3]);
        assertSame(sprites[3], list.get(0));

        // removeAt(1) empties the slot of sprites[1]; compact then shifts sprites[2] down, giving
        // sprites[3], sprites[2], null.
        list.removeAt(1);
        list.compact();
        assertArrayEquals(new Object[] {sprites[3], sprites[2], null}, new Object[] {list.get(0), list.get(1), list.get(2)});

        // The list now holds seven sprites, and other holds two after its first slot is emptied.
        // addAll therefore brings the count to nine in an array of 10, with the emptied slot not
        // carried over.
        for (int i = 4; i < 9; i++)
            list.add(sprites[i]);
        Sprites.SpriteList other = new Sprites.SpriteList();
        for (int i = 9; i < 12; i++)
            other.add(sprites[i]);
        other.removeAt(0);
        list.addAll(other);
        assertEquals(10, list.sprites.length);
        assertEquals(9, list.count());
        // After other's hole is filled, adding its three sprites again grows the array to 12.
        other.add(sprites[9]);
        list.addAll(other);
        assertEquals(12, list.sprites.length);

        CommonUtils.Cursor cursor = new CommonUtils.Cursor();
        // The list's own iterator and a separate cursor return the same twelve entries in step,
        // and the cursor returns null after the last.
        list.resetIterator();
        for (int i = 0; i < 12; i++)
            assertSame(list.next(), list.next(cursor));
        assertNull(list.next(cursor));

        // set grows the array to reach index 25, and setIfEmpty fills slot 15 of an empty list.
        assertTrue(list.set(25, sprites[0]));
        assertSame(sprites[0], list.get(25));
        Sprites.SpriteList empty = new Sprites.SpriteList();
        assertTrue(empty.setIfEmpty(sprites[1], 15));
        assertSame(sprites[1], empty.get(15));
    }

    @Test
    public void selectionResultWalksCopiesAndGrows()
    {
        CommonUtils.SelectionResult<String> list = new CommonUtils.SelectionResult<String>();
        list.add("a");
        // addUnique skips the second "a".
        list.addUnique("a");
        list.add("b");
        assertEquals(List.of("a", "b"), walk(list));
        // The copy keeps both entries after the original drops "a", so removing from the original
        // leaves the copy untouched.
        CommonUtils.SelectionResult<String> copy = list.copy();
        list.remove("a");
        assertEquals(List.of("a", "b"), walk(copy));
        // Removing "a" shifts "b" down to slot 0 and leaves size 1; set(3) then extends size to 4
        // with nulls in between.
        assertEquals(1, list.size);
        list.set(3, "d");
        assertEquals(4, list.size);
        assertArrayEquals(new Object[] {"b", null, null, "d"}, new Object[] {list.get(0), list.get(1), list.get(2), list.get(3)});
        list.clear();
        assertEquals(0, list.size);
        // first() on a cleared list returns null.
        assertNull(list.first());
    }

    @Test
    public void framesSelectAndMoveTheirRectanglesAndClonesMoveAlone()
    {
        CommonUtils.Frame frame = new CommonUtils.Frame(Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888));
        frame.frameCount = frame.totalFrames = 3;
        // Three frames across a 60 by 20 bitmap make each frame 20 wide; this call selects the
        // third, source x 40 to 60.
        frame.selectFrame(3, 2);
        assertEquals(new Rect(40, 0, 60, 20), frame.srcRect);
        // moveTo succeeds once a bitmap is present and places a 20 by 20 destination at (7, 8).
        assertTrue(frame.moveTo(7, 8));
        assertEquals(new Rect(7, 8, 27, 28), frame.dstRect);

        // With two rows of three, frames are 20 by 10, and frame 4 is row 1, column 1: (20, 10,
        // 40, 20).
        frame.rowCount = 2;
        frame.totalFrames = 6;
        frame.selectFrame(4);
        assertEquals(new Rect(20, 10, 40, 20), frame.srcRect);

        // The clone moves on its own; the original's destination stays at (7, 8, 27, 28).
        CommonUtils.Frame clone = (CommonUtils.Frame) frame.clone();
        clone.moveTo(0, 0);
        assertEquals(new Rect(7, 8, 27, 28), frame.dstRect);
        // containsPoint treats the right and bottom edges as outside: x 26 is in, x 27 is not. A
        // frame without a bitmap refuses moveTo.
        assertTrue(frame.containsPoint(26, 27) && !frame.containsPoint(27, 27));
        assertFalse(new CommonUtils.Frame(null).moveTo(1, 1));
    }
}
