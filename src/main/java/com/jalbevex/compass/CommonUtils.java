/*
 * Holds shared helpers and plain holders for sprite drawing, dialogs and sound. These are an
 * ArrayList-backed SelectionResult walked with a separate Cursor, a growable array of text lines,
 * and a Frame that maps a frame index on a sprite sheet to source and destination rectangles. The
 * static helpers cover text checks, logging, one-byte file writes, percentage sizes and scaled
 * bitmap decoding. A Frame's rectangles are computed from its bitmap and its frame and row counts,
 * so set those counts before calling selectFrame or moveTo. The helpers share no state, except
 * that decodeScaledBitmap reads its resources from the AppState singleton.
 */
package com.jalbevex.compass;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Static helpers and the small data classes that the sprites, dialogs and sound player share.
 */
public class CommonUtils
{
    /**
     * The place of a walk over a SelectionResult; each walker keeps its own.
     */
    public static class Cursor
    {
        /**
         * Starts at 0, and next reads this index and then increments it, so a fresh Cursor walks
         * from the first item and a reused one carries on where it stopped.
         */
        public int index;
    }

    /**
     * An ordered list. size always holds the number of items.
     */
    public static class SelectionResult<T>
    {
        private ArrayList<T> items = new ArrayList<T>();
        /**
         * Every mutator below resets this from the list after changing it, and get and next check
         * the list's own size, so callers should only read it.
         */
        public int size;

        public void add(T item)
        {
            items.add(item);
            size = items.size();
        }
        public void addUnique(T item)
        {
            // contains compares with equals, so an equal but distinct object is skipped too.
            if (!items.contains(item))
                add(item);
        }
        public void remove(T item)
        {
            // Removes only the first equal item; an absent item leaves both the list and size
            // unchanged.
            items.remove(item);
            size = items.size();
        }
        public void clear()
        {
            items.clear();
            size = 0;
        }
        /**
         * Returns the item at the cursor and moves the cursor on, or null at the end.
         */
        public T next(Cursor cursor)
        {
            // A null cursor, a finished walk and a stored null item all give null, so null alone
            // cannot tell the end from a null entry.
            if (cursor == null || cursor.index >= items.size())
                return null;
            return items.get(cursor.index++);
        }
        public SelectionResult<T> copy()
        {
            SelectionResult<T> result = new SelectionResult<T>();
            // Copies references only: the new list can change independently, but both lists share
            // the same item objects.
            result.items.addAll(items);
            result.size = result.items.size();
            return result;
        }
        public T first()
        {
            // An empty list gives null through get's range check rather than throwing.
            return get(0);
        }
        public T get(int index)
        {
            if (index < 0 || index >= items.size())
                return null;
            return items.get(index);
        }
        /**
         * Replaces the item at index; an index past the end grows the list with nulls.
         */
        public void set(int index, T item)
        {
            // For example set(3, x) on a two-item list appends nulls at 2 and 3, then replaces
            // index 3, leaving size 4 with index 2 still null.
            while (items.size() <= index)
                items.add(null);
            items.set(index, item);
            size = items.size();
        }
    }

    /**
     * Text lines by index; lines stays null until a line is set.
     */
    public static class ChartTextLabel
    {
        public String[] lines;

        public void setLine(int index, String text)
        {
            if (lines == null || lines.length <= index)
            {
                String[] grown = new String[index + 1];
                if (lines != null)
                    System.arraycopy(lines, 0, grown, 0, lines.length);
                lines = grown;
            }
            lines[index] = text;
        }
        public String getLine(int index)
        {
            if (lines == null || index < 0 || index >= lines.length)
                return null;
            return lines[index];
        }
        public int getLineCount()
        {
            // Counts array slots, not lines that were set, so gaps left by setLine are included.
            return (lines == null) ? 0 : lines.length;
        }
        public String getText()
        {
            return getLine(0);
        }
        public void recycle()
        {
            // After this getLineCount is 0 and getLine returns null until setLine builds a new
            // array.
            lines = null;
        }
    }

    public static class Vec2
    {
        public int x, y;
    }

    public static class MyReturnException
    {
        public boolean success;
        public Throwable error;
    }

    /**
     * One sprite's source and destination rectangles on a sheet of frames laid side by side, in
     * rowCount rows.
     */
    public static class Frame implements Cloneable
    {
        private Bitmap bitmap;
        /**
         * frameCount is the column count of a one-row sheet; once rowCount exceeds 1, totalFrames
         * and rowCount decide the layout instead.
         */
        public int frameCount = 1;
        public int totalFrames = 1;
        public int rowCount = 1;
        public Rect srcRect, dstRect;

        public Frame(Bitmap bitmap)
        {
            this.bitmap = bitmap;
            // With a null bitmap srcRect and dstRect stay null, so getRight and getBottom return 0
            // and containsPoint is false.
            if (bitmap != null)
            {
                clear();
                dstRect = new Rect(0, 0, getFrameWidth(), getFrameHeight());
            }
        }
        private int getColumnCount()
        {
            // Rounds up: totalFrames 10 in rowCount 3 gives (10 + 2) / 3 = 4 columns, and the max
            // turns a frameCount of 0 into 1 so getFrameWidth never divides by zero.
            int columns = (rowCount > 1) ? (totalFrames + rowCount - 1) / rowCount : frameCount;
            return Math.max(columns, 1);
        }
        public int getFrameWidth()
        {
            if (bitmap == null)
                return 0;
            // Integer division drops leftover pixels: a 410-pixel sheet with 4 columns gives
            // frames 102 wide.
            return bitmap.getWidth() / getColumnCount();
        }
        public int getFrameHeight()
        {
            if (bitmap == null)
                return 0;
            return bitmap.getHeight() / Math.max(rowCount, 1);
        }
        public boolean moveTo(int x, int y)
        {
            if (bitmap == null)
                return false;
            // Builds a new Rect on each move, so a Rect taken earlier from dstRect keeps its old
            // position.
            dstRect = new Rect(x, y, x + getFrameWidth(), y + getFrameHeight());
            return true;
        }
        public boolean moveToPoint(Vec2 point)
        {
            return moveTo(point.x, point.y);
        }
        public int getRight()
        {
            return (dstRect == null) ? 0 : dstRect.right;
        }
        public int getBottom()
        {
            return (dstRect == null) ? 0 : dstRect.bottom;
        }
        /**
         * Single-row sheet of frameCount frames.
         */
        public void selectFrame(int frameCount, int index)
        {
            if (bitmap == null || frameCount < 1)
                return;
            // Uses the frameCount argument, not the field, and the full bitmap height, so it only
            // fits single-row sheets.
            int width = bitmap.getWidth() / frameCount;
            srcRect = new Rect(index * width, 0, (index + 1) * width, bitmap.getHeight());
        }
        /**
         * Sheet of rowCount rows, read row by row.
         */
        public void selectFrame(int index)
        {
            if (bitmap == null)
                return;
            int columns = getColumnCount();
            // Row by row: with 4 columns and 100-pixel frames, index 5 is column 1, row 1, giving
            // a srcRect from 100,100 to 200,200.
            int left = (index % columns) * getFrameWidth();
            int top = (index / columns) * getFrameHeight();
            srcRect = new Rect(left, top, left + getFrameWidth(), top + getFrameHeight());
        }
        /**
         * Back to the first frame.
         */
        public void clear()
        {
            // The constructor calls this too, so the counts in place at construction decide the
            // size of the first frame.
            srcRect = new Rect(0, 0, getFrameWidth(), getFrameHeight());
        }
        public boolean containsPoint(int x, int y)
        {
            return dstRect != null && dstRect.contains(x, y);
        }
        public void recycle()
        {
            bitmap = null;
            srcRect = null;
            dstRect = null;
        }
        @Override
        public Object clone()
        {
            try
            {
                // super.clone copies fields shallowly, so the bitmap is shared; the rectangles are
                // copied so that moving the clone leaves this frame where it is.
                Frame frame = (Frame) super.clone();
                if (srcRect != null)
                    frame.srcRect = new Rect(srcRect);
                if (dstRect != null)
                    frame.dstRect = new Rect(dstRect);
                return frame;
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            // Reached only if cloning throws, which Object.clone does not do for a class
            // implementing Cloneable.
            return null;
        }
    }

    public static class BitmapLoader
    {
        public Bitmap loadBitmap(Resources resources, int resId)
        {
            return BitmapFactory.decodeResource(resources, resId);
        }
    }

    public static boolean isEmpty(String text)
    {
        return text == null || text.length() == 0;
    }
    public static boolean isNotEmpty(String text)
    {
        return !isEmpty(text);
    }
    public static boolean isBlank(String text)
    {
        // trim strips characters up to space, so a string of only spaces or tabs counts as blank.
        return text == null || text.trim().length() == 0;
    }
    public static boolean equalsText(String a, String b)
    {
        // Two nulls are equal; a null and any string are not.
        return (a == null) ? b == null : a.equals(b);
    }
    public static void log(String message)
    {
        // String.valueOf logs a null message as the text null instead of throwing.
        Log.d("compass", String.valueOf(message));
    }
    public static boolean fileExists(String path)
    {
        return path != null && new File(path).exists();
    }
    /**
     * Writes one byte at position of dir + name, making the file when it is absent.
     */
    public static void writeFile(byte value, String dir, String name, int position)
    {
        try
        {
            // The path is a plain concatenation, so dir must end with a separator; rw mode creates
            // a missing file.
            RandomAccessFile file = new RandomAccessFile(dir + name, "rw");
            try
            {
                // Seeking past the end and writing extends the file to position + 1 bytes.
                file.seek(position);
                file.write(value);
            }
            finally
            {
                // Closing in finally releases the handle even when seek or write throws.
                file.close();
            }
        }
        catch (Exception e)
        {
            // Failures are printed and swallowed, so the caller gets no sign that the byte was not
            // written.
            e.printStackTrace();
        }
    }
    /**
     * base x percent / 100 as a text size: 4 gives 4% of the screen width.
     */
    public static float scaledSize(int base, int percent)
    {
        return scaledSizeF(base, percent);
    }
    public static float scaledSizeF(int base, float percent)
    {
        // Float arithmetic keeps the fraction: base 1080 at 4 percent gives 43.2, not 43.
        return base * percent / 100f;
    }
    /**
     * Decodes resId from AppState's resources, scaled to width x height.
     */
    public static Bitmap decodeScaledBitmap(int resId, int width, int height, int segments, int rawSpriteType)
    {
        // A failed decode returns null before scaling is tried.
        Bitmap source = BitmapFactory.decodeResource(AppState.getInstance().resources, resId);
        if (source == null)
            return null;
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // The source is recycled only when scaling produced a different object, so the bitmap
        // returned is never a recycled one.
        if (scaled != source)
            source.recycle();
        return scaled;
    }
}
