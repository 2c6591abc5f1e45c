/*
 * Builds Android AlertDialogs from plain strings or from views the caller supplies, shows them on
 * the main thread, and hands the user's choice to EventDispatcher callbacks that the caller
 * assigns. A caller sets positiveCallback, negativeCallback, neutralCallback or showCallback
 * first. It then calls one of the showDialog overloads, which all lead into the nine-argument
 * form, or calls showViewDialog. Each show call stores a fresh builder in a field, and a runnable
 * posted to the main looper later creates the dialog from that builder and keeps it in the dialog
 * field. A button press dispatches its callback, cancels the dialog and calls release, which drops
 * the context, builder, dialog and button callbacks.
 */
package com.jalbevex.compass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * One instance serves one dialog at a time. Each show call overwrites builder, and the release at
 * the end of a click leaves context null, so a later show call on the same instance would pass
 * null to AlertDialog.Builder.
 */
public class AlertDialogHelper
{
    private Context context = null;
    /**
     * Written by each show call and read later by the posted runnable. If two show calls come in
     * quick succession, both runnables create from the newer builder.
     */
    private AlertDialog.Builder builder = null;
    /**
     * Null until the posted runnable runs builder.create(); release cancels it and sets it back to
     * null.
     */
    private AlertDialog dialog = null;

    /**
     * Holds the childViews of the latest showViewDialog call, or null when that call passed none.
     */
    private View[] views = null;
    /**
     * Public so callers can assign a dispatcher, and its payload, before a show call. The button
     * handlers read the field at click time, and release clears its listeners and nulls it.
     */
    public EventDispatcher positiveCallback = null;
    public EventDispatcher negativeCallback = null;
    public EventDispatcher neutralCallback = null;
    /**
     * Fired only from showViewDialog, through an OnShowListener; release does not touch it.
     */
    public EventDispatcher showCallback = null;

    /**
     * Keeps the context that each show call passes to AlertDialog.Builder and to every view it
     * creates.
     */
    public AlertDialogHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Runs after every button dispatch, and can also be called directly to tear down a dialog that
     * is open or still pending. All steps share one try block, so an exception in one step skips
     * the steps after it and is only printed.
     */
    public void release()
    {
        try
        {
            context = null;

            builder = null;
            if(dialog != null)
            {
                // When reached from a button handler, the handler has already cancelled this
                // dialog just before.
                dialog.cancel();
                dialog = null;
            }
            if(positiveCallback != null)
            {
                // clearListeners runs while the reference is still held; the field is then nulled
                // so a later click finds no callback.
                positiveCallback.clearListeners();
                positiveCallback = null;
            }
            if(negativeCallback != null)
            {
                negativeCallback.clearListeners();
                negativeCallback = null;
            }
            if(neutralCallback != null)
            {
                neutralCallback.clearListeners();
                neutralCallback = null;
            }
        }catch(Exception error)
        {
            error.printStackTrace();
        }
    }

    /**
     * Message-only dialog with no icon; the null positiveTitle falls back to the default positive
     * label.
     */
    public void showDialog(boolean isModal, String title, String desc)
    {
        showDialog(isModal, 0, title, desc, null, null, null, null, null);
    }
    public void showDialog(boolean isModal, String title, String desc, String positiveTitle)
    {
        showDialog(isModal, 0, title, desc, positiveTitle, null, null, null, null);
    }
    /**
     * An empty or null negativeTitle adds no negative button, because the full overload checks it
     * with isNotEmpty.
     */
    public void showDialog(boolean isModal, String title, String desc, String positiveTitle, String negativeTitle)
    {
        showDialog(isModal, 0, title, desc, positiveTitle, negativeTitle, null, null, null);
    }
    public void showDialog(boolean isModal, String title, String desc, String positiveTitle, String negativeTitle, String neutralTitle)
    {
        showDialog(isModal, 0, title, desc, positiveTitle, negativeTitle, neutralTitle, null, null);
    }
    /**
     * Checkbox dialog with only a positive button. The checkbox array reaches the positiveCallback
     * payload only if that callback is assigned before this call.
     */
    public void showDialog(boolean isModal, String title, String desc, String positiveTitle, String[] checkboxItemTitles)
    {
        showDialog(isModal, 0, title, desc, positiveTitle, null, null, checkboxItemTitles);
    }

    public void showDialog(boolean isModal, int iconResId, String title, String desc, String positiveTitle, String negativeTitle, String neutralTitle, String[] checkboxItemTitles)
    {
        showDialog(isModal, iconResId, title, desc, positiveTitle, negativeTitle, neutralTitle, checkboxItemTitles, null);
    }
    /**
     * Builds the whole dialog synchronously, except create and show, which run in the posted
     * runnable. Checkbox and radio views are handed to positiveCallback's payload here, at build
     * time, so its listener can read their checked state when the positive button fires;
     * negativeCallback and neutralCallback get no such payload. Any exception is printed and
     * swallowed, so a failed call shows nothing and returns normally.
     */
    public void showDialog(boolean isModal, int iconResId, String title, String desc, String positiveTitle, String negativeTitle, String neutralTitle, String[] checkboxItemTitles, String[] radioItemTitles)
    {
        try
        {
            builder = new AlertDialog.Builder(context);
            // With an icon, an empty title becomes a single space, so the header row that carries
            // the icon is not hidden for lack of title text.
            if(iconResId != 0)
            {
                builder.setIcon(iconResId);
                if(CommonUtils.isEmpty(title))
                    title = " ";
            }
            // A null title without an icon leaves the dialog with no title; the empty check here
            // repeats the space substitution for the no-icon case.
            if(title != null)
            {
                if(CommonUtils.isEmpty(title))
                    title = " ";
                builder.setTitle(title);
            }
            LinearLayout ll = null;
            // An empty desc becomes a single space before the null check below, so the message
            // area is kept rather than dropped.
            if(CommonUtils.isEmpty(desc))
                desc = " ";
            if(desc != null)
            {
                builder.setMessage(desc);
            }
            if(checkboxItemTitles != null)
            {
                // The CheckBox references are kept in an array that matches the titles index for
                // index, so the callback can map each box back to its title position.
                CheckBox[] checkboxes = new CheckBox[checkboxItemTitles.length];
                // ll keeps LinearLayout's default horizontal orientation, so the checkboxes, and
                // the radio group added below, sit side by side in one row.
                ll = new LinearLayout(context);
                for(int i = 0; i < checkboxItemTitles.length; i++)
                {
                    CheckBox checkbox = new CheckBox(context);
                    checkbox.setText(checkboxItemTitles[i]);
                    ll.addView(checkbox);

                    checkboxes[i] = checkbox;
                }
                // The payload is created only when null, so one the caller already set is reused.
                // The checkbox array is passed to set with 0, while the radio array below uses 1.
                if(positiveCallback != null)
                {
                    if(positiveCallback.payload == null)
                        positiveCallback.payload = new CommonUtils.SelectionResult();

                    positiveCallback.payload.set(0, checkboxes);
                }
            }
            // The radios go into a RadioGroup so checking one unchecks the others. The group is
            // appended to ll after any checkboxes, and ll is reused when it already exists.
            if(radioItemTitles != null)
            {
                RadioGroup rg = new RadioGroup(context);
                RadioButton[] radios = new RadioButton[radioItemTitles.length];
                if(ll == null)
                    ll = new LinearLayout(context);
                for(int i = 0; i < radioItemTitles.length; i++)
                {
                    RadioButton radio = new RadioButton(context);
                    radio.setText(radioItemTitles[i]);
                    rg.addView(radio);

                    radios[i] = radio;
                }
                ll.addView(rg);

                if(positiveCallback != null)
                {
                    if(positiveCallback.payload == null)
                        positiveCallback.payload = new CommonUtils.SelectionResult();

                    positiveCallback.payload.set(1, radios);
                }
            }
            // setView runs only when checkboxes or radios exist; the custom view then sits below
            // the message.
            if(ll != null)
                builder.setView(ll);

            // showDialog always has a positive button, and an empty label falls back to a fixed
            // default. Negative and neutral buttons are simply left out when their labels are
            // empty.
            if(CommonUtils.isEmpty(positiveTitle))
                positiveTitle = "닫기(close)";

            builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener()
            {
                // Dispatch comes before cancel and release because release clears the callbacks;
                // in the reverse order the listener would never run. If dispatchEvent throws, the
                // catch also skips cancel and release, so the dialog stays open.
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        if(positiveCallback != null)
                        {
                            positiveCallback.dispatchEvent();
                        }
                        dialog.cancel();

                        release();
                    }catch(Exception error)
                    {
                        error.printStackTrace();
                    }
                }
            });
            if(CommonUtils.isNotEmpty(negativeTitle))
            {
                // Same dispatch, cancel and release order as the positive button, using
                // negativeCallback.
                builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            if(negativeCallback != null)
                            {
                                negativeCallback.dispatchEvent();
                            }
                            dialog.cancel();

                            release();
                        }catch(Exception error)
                        {
                            error.printStackTrace();
                        }
                    }
                });
            }
            if(CommonUtils.isNotEmpty(neutralTitle))
            {
                // Same dispatch, cancel and release order as the positive button, using
                // neutralCallback.
                builder.setNeutralButton(neutralTitle, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            if(neutralCallback != null)
                            {
                                neutralCallback.dispatchEvent();
                            }
                            dialog.cancel();

                            release();
                        }catch(Exception error)
                        {
                            error.printStackTrace();
                        }
                    }
                });
            }
            // create and show the dialog on the main thread after a short delay
            Handler handler = new Handler(Looper.getMainLooper());
            // The 10 ms delay means showDialog returns before the dialog exists, and the dialog
            // field is still null at that point. The runnable reads builder when it runs, not when
            // it is posted.
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        dialog = builder.create();
                        // Modal means setCancelable(false), so the back key and outside touches no
                        // longer close the dialog; only a button or release does.
                        if(isModal)
                            dialog.setCancelable(false);
                        else
                            dialog.setCancelable(true);

                        dialog.show();
                    }catch(Exception error)
                    {
                        error.printStackTrace();
                    }
                }
            }, 10);
        }catch(Exception error)
        {
            error.printStackTrace();
        }
    }
    /**
     * Wraps caller-supplied views in a vertical LinearLayout inside a ScrollView, and on a button
     * press collects input values from them into that button's callback payload. Unlike
     * showDialog, it has no message and adds a positive button only when positiveTitle is
     * non-empty. It also fires showCallback once the dialog is shown. With all three titles empty,
     * the dialog has no buttons at all.
     */
    public void showViewDialog(boolean isModal, int iconResId, String title, String positiveTitle, String negativeTitle, String neutralTitle, View[] childViews)
    {
        try
        {
            builder = new AlertDialog.Builder(context);
            if(iconResId != 0)
            {
                builder.setIcon(iconResId);
                if(CommonUtils.isEmpty(title))
                    title = " ";
            }
            if(title != null)
            {
                if(CommonUtils.isEmpty(title))
                    title = " ";
                builder.setTitle(title);
            }

            // Cleared first, so a call without childViews does not leave the previous call's views
            // in the field.
            this.views = null;

            WebView webView = null;
            if(childViews != null)
            {
                this.views = childViews;

                AppState appState = AppState.getInstance();
                ScrollView sv = new ScrollView(context);
                // The left, top and right padding come from appState.percentOf with 2, applied to
                // screen width and height; the bottom padding is 0.
                sv.setPadding(appState.percentOf(appState.screenWidth, 2), appState.percentOf(appState.screenHeight, 2), appState.percentOf(appState.screenWidth, 2), 0);
                LinearLayout ll = new LinearLayout(context);
                // Vertical, unlike the row that showDialog uses, so the children stack in array
                // order.
                ll.setOrientation(LinearLayout.VERTICAL);

                for(int i = 0; i < childViews.length; i++)
                {
                    // Null entries are skipped here and in the button handlers, so callers may
                    // leave gaps in the array.
                    if(childViews[i] != null)
                    {
                        // EditText, CheckBox and RadioButton all extend TextView, so their text
                        // size is rescaled here too. A RadioGroup is not a TextView, so its
                        // buttons keep their own size.
                        if(childViews[i] instanceof TextView)
                        {
                            TextView textView = (TextView)childViews[i];
                            textView.setTextSize(CommonUtils.scaledSizeF(appState.screenHeight, 1.4f));
                        }
                        // If several WebViews are passed, only the last one is remembered and
                        // resized below.
                        if(childViews[i] instanceof WebView)
                            webView = (WebView)childViews[i];

                        ll.addView(childViews[i]);
                    }
                }
                sv.addView(ll);
                builder.setView(sv);

                // The height is set after ll.addView, and only when the WebView has layout params.
                // It is fixed at appState.percentOf(screenHeight, 10) inside the scroll view.
                if(webView != null)
                {
                    ViewGroup.LayoutParams vgl = webView.getLayoutParams();
                    if(vgl != null)
                    {
                        vgl.height = appState.percentOf(appState.screenHeight, 10);
                        webView.setLayoutParams(vgl);
                    }
                }
            }

            if(CommonUtils.isNotEmpty(positiveTitle))
            {
                builder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            if(positiveCallback != null)
                            {
                                // collect the input views' state for the callback
                                if(childViews != null)
                                {
                                    // Values are gathered at click time, in childViews order. A
                                    // RadioGroup or CheckBox is added as the view itself, an
                                    // EditText as its text string, and any other view adds
                                    // nothing. For example, childViews {TextView, EditText holding
                                    // "42", CheckBox} adds "42" and then the CheckBox.
                                    for(int i = 0; i < childViews.length; i++)
                                    {
                                        if(childViews[i] != null)
                                        {
                                            if(childViews[i] instanceof RadioGroup)
                                            {
                                                // The payload is created only when null, so one
                                                // already set on the dispatcher is extended rather
                                                // than replaced.
                                                if(positiveCallback.payload == null)
                                                    positiveCallback.payload = new CommonUtils.SelectionResult();

                                                positiveCallback.payload.add(childViews[i]);
                                            }
                                            else if(childViews[i] instanceof EditText)
                                            {
                                                Editable editable = ((EditText)childViews[i]).getText();
                                                // Payload positions need not match childViews
                                                // indices, because non-input views and null text are
                                                // both skipped.
                                                if(editable != null)
                                                {
                                                    if(positiveCallback.payload == null)
                                                        positiveCallback.payload = new CommonUtils.SelectionResult();

                                                    positiveCallback.payload.add(editable.toString());
                                                }
                                            }
                                            else if(childViews[i] instanceof CheckBox)
                                            {
                                                if(positiveCallback.payload == null)
                                                    positiveCallback.payload = new CommonUtils.SelectionResult();

                                                positiveCallback.payload.add(childViews[i]);
                                            }
                                        }
                                    }
                                }
                                // Dispatch runs even when no input view was found; in that case
                                // the payload may still be null.
                                positiveCallback.dispatchEvent();
                            }
                            dialog.cancel();

                            release();
                        }catch(Exception error)
                        {
                            error.printStackTrace();
                        }
                    }
                });
            }

            if(CommonUtils.isNotEmpty(negativeTitle))
            {
                builder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            if(negativeCallback != null)
                            {
                                // The negative button gathers the same values into
                                // negativeCallback's own payload before dispatching.
                                if(childViews != null)
                                {
                                    for(int i = 0; i < childViews.length; i++)
                                    {
                                        if(childViews[i] != null)
                                        {
                                            if(childViews[i] instanceof RadioGroup)
                                            {
                                                if(negativeCallback.payload == null)
                                                    negativeCallback.payload = new CommonUtils.SelectionResult();

                                                negativeCallback.payload.add(childViews[i]);
                                            }
                                            else if(childViews[i] instanceof EditText)
                                            {
                                                Editable editable = ((EditText)childViews[i]).getText();
                                                if(editable != null)
                                                {
                                                    if(negativeCallback.payload == null)
                                                        negativeCallback.payload = new CommonUtils.SelectionResult();

                                                    negativeCallback.payload.add(editable.toString());
                                                }
                                            }
                                            else if(childViews[i] instanceof CheckBox)
                                            {
                                                if(negativeCallback.payload == null)
                                                    negativeCallback.payload = new CommonUtils.SelectionResult();

                                                negativeCallback.payload.add(childViews[i]);
                                            }
                                        }
                                    }
                                }
                                negativeCallback.dispatchEvent();
                            }
                            dialog.cancel();

                            release();
                        }catch(Exception error)
                        {
                            error.printStackTrace();
                        }
                    }
                });
            }

            if(CommonUtils.isNotEmpty(neutralTitle))
            {
                builder.setNeutralButton(neutralTitle, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            if(neutralCallback != null)
                            {
                                // The neutral button gathers the same values into
                                // neutralCallback's own payload before dispatching.
                                if(childViews != null)
                                {
                                    for(int i = 0; i < childViews.length; i++)
                                    {
                                        if(childViews[i] != null)
                                        {
                                            if(childViews[i] instanceof RadioGroup)
                                            {
                                                if(neutralCallback.payload == null)
                                                    neutralCallback.payload = new CommonUtils.SelectionResult();

                                                neutralCallback.payload.add(childViews[i]);
                                            }
                                            else if(childViews[i] instanceof EditText)
                                            {
                                                Editable editable = ((EditText)childViews[i]).getText();
                                                if(editable != null)
                                                {
                                                    if(neutralCallback.payload == null)
                                                        neutralCallback.payload = new CommonUtils.SelectionResult();

                                                    neutralCallback.payload.add(editable.toString());
                                                }
                                            }
                                            else if(childViews[i] instanceof CheckBox)
                                            {
                                                if(neutralCallback.payload == null)
                                                    neutralCallback.payload = new CommonUtils.SelectionResult();

                                                neutralCallback.payload.add(childViews[i]);
                                            }
                                        }
                                    }
                                }
                                neutralCallback.dispatchEvent();
                            }
                            dialog.cancel();

                            release();
                        }catch(Exception error)
                        {
                            error.printStackTrace();
                        }
                    }
                });
            }

            Handler handler = new Handler(Looper.getMainLooper());
            // Same delayed create and show as showDialog; here the show listener is attached
            // before show() so the first showing is caught.
            handler.postDelayed(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        dialog = builder.create();
                        if(isModal)
                            dialog.setCancelable(false);
                        else
                            dialog.setCancelable(true);
                        if(showCallback != null)
                        {
                            // Attached only when showCallback is set by the time the runnable
                            // runs; the field is checked again when onShow fires.
                            dialog.setOnShowListener(new DialogInterface.OnShowListener()
                            {
                                @Override
                                public void onShow(DialogInterface dialog)
                                {
                                    try
                                    {
                                        if(showCallback != null)
                                            showCallback.dispatchEvent();
                                    }catch(Exception error)
                                    {
                                        error.printStackTrace();
                                    }
                                }
                            });
                        }

                        dialog.show();
                    }catch(Exception error)
                    {
                        error.printStackTrace();
                    }
                }
            }, 10);
        }catch(Exception error)
        {
            error.printStackTrace();
        }
    }
}
