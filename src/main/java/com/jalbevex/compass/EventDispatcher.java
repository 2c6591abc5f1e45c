/*
 * Holds one no-argument listener, one payload listener and a payload, and invokes one of the
 * listeners on dispatchEvent. Both listener types are also used directly as callbacks, e.g. for
 * sprite taps.
 */
package com.jalbevex.compass;

public  class EventDispatcher
{
   public interface SimpleEventListener
   {
      public abstract void onEvent();
   }
   public interface PayloadEventListener
   {
      public  abstract void onEvent(CommonUtils.SelectionResult<Object> items);
   }
   SimpleEventListener simpleListener;
   PayloadEventListener payloadListener;
   CommonUtils.SelectionResult<Object> payload;
   public   void clearListeners()
   {
      simpleListener = null;
      payloadListener = null;
      payload = null;
   }
   public void setListener(SimpleEventListener listener)
   {
      this.simpleListener = listener;
   }
   public void setListener(PayloadEventListener listener)
   {
       this.payloadListener = listener;
   }
   public void setPayload(CommonUtils.SelectionResult<Object> payload)
   {
      this.payload = payload;
   }
   /**
    * The no-argument listener takes precedence, so the payload listener runs only when it is null.
    * The payload passed may be null.
    */
   public void dispatchEvent()
   {
      if (this.simpleListener != null)
         this.simpleListener.onEvent();
      else if(this.payloadListener != null)
         this.payloadListener.onEvent(payload);
   }

}
