/*
 * Draws a compass image scaled to a square as wide as the screen, centred horizontally at 62
 * percent of the screen height and turned by the latest angle. A main-thread handler invalidates
 * the view and reposts itself, so setCompassAngle only stores the angle and the next tick redraws
 * it. While paused is set, onDraw draws nothing.
 */
package com.jalbevex.compass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

public class LevelView extends View {
   int rotation;
   Bitmap compassBitmap;
   int centerX;
   int centerY;
   int bitmapHalfWidth;
   int bitmapHalfHeight;

   Handler handler;
   public  boolean paused;
   public LevelView(Context context)
   {
      super(context);

      try
      {
         final AppState appStateInst = AppState.getInstance();
         final int scrWidth = appStateInst.screenWidth;
         centerX = appStateInst.screenWidth/2;
         centerY = appStateInst.percentOf(appStateInst.screenHeight,62);

         compassBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.compass);
         // A failed decode makes this line throw; the catch below takes it, and the redraw loop
         // never starts.
         compassBitmap =Bitmap.createScaledBitmap(compassBitmap, scrWidth, scrWidth, false);

         bitmapHalfWidth = compassBitmap.getWidth()/2;
         bitmapHalfHeight = compassBitmap.getHeight()/2;
         if( handler == null)
         {
             // Redraw the view roughly every 10 ms on the main thread
             handler = new Handler(Looper.getMainLooper())
             {
                @Override
                public void handleMessage(Message msg) {

                    try {
                        invalidate();
                        // Reposting from inside the handler is what keeps the loop running; a
                        // throw from invalidate ends it.
                        handler.sendEmptyMessageDelayed(0,10);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
             };
	      }
         handler.sendEmptyMessage(0);
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

   @Override
   protected void onDraw(Canvas canvas) {
      try {
         if( paused)
            return;
         // Positive canvas rotation is clockwise, so negating it turns the image counterclockwise
         // by the angle around its centre.
         canvas.rotate(-this.rotation, centerX, centerY);
         canvas.drawBitmap(compassBitmap, centerX-bitmapHalfWidth, centerY-bitmapHalfHeight, null);
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }
   public void setCompassAngle(int angle)
   {
      this.rotation = angle;
   }
}
