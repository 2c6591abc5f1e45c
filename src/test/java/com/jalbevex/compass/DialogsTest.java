/*
 * Drives the app's dialogs through Robolectric. It covers the terms dialog on first start with its
 * agree and decline buttons, help dialogs opened by touching CompassView icons, the manual and
 * contact dialogs, and the exit question raised by the back key. It also covers the payload and
 * show callbacks of AlertDialogHelper. Helpers idle the main looper before reading the newest
 * dialog and again after each button press. Exiting the app is caught by a SecurityManager
 * installed only in tests that exit and removed after each test, and payloads given to a positive
 * callback are captured in a field for assertions.
 */
package com.jalbevex.compass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    /** Turns System.exit into an exception that exitApp catches, keeping the status. */
    static class ExitTrap extends SecurityManager
    {
        Integer status;

        @Override
        public void checkPermission(Permission permission) {}

        @Override
        public void checkPermission(Permission permission, Object context) {}

        @Override
        public void checkExit(int status)
        {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }

    private ExitTrap exitTrap;
    private CommonUtils.SelectionResult<Object> received;

    @After
    public void releaseExitTrap()
    {
        // Removing the manager after each test keeps the exit trap out of later tests that run in
        // the same JVM.
        if (exitTrap != null)
            System.setSecurityManager(null);
    }

    private ExitTrap trapExit()
    {
        exitTrap = new ExitTrap();
        System.setSecurityManager(exitTrap);
        return exitTrap;
    }

    private CompassActivity start(boolean agreed)
    {
        // Writing the agreement file before launch makes the activity start as if the terms were
        // accepted; without it the terms dialog opens.
        if (agreed)
            CommonUtils.writeFile((byte) 1, RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/", "agreed.dat", 0);
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        shown();
        return activity;
    }

    /** Runs the 10 ms delay after which a dialog shows, and returns the newest one. */
    private static AlertDialog shown()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void assertDialog(AlertDialog dialog, String title, String message, String positive)
    {
        assertTrue(dialog.isShowing());
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    private static void press(AlertDialog dialog, int button)
    {
        dialog.getButton(button).performClick();
        // Idling after the click runs work the button posted, such as opening the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views that showViewDialog put in its scroll view. */
    private static View viewOf(AlertDialog dialog, int index)
    {
        ViewGroup scroll = (ViewGroup) shadowOf(dialog).getView();
        // The dialog's view is a scroll view whose single child holds the added views in order.
        return ((ViewGroup) scroll.getChildAt(0)).getChildAt(index);
    }

    private static void touch(CompassView view, Sprites.SpriteGroup item)
    {
        // Touches the sprite's centre, using integer halves of its size.
        touch(view, item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2);
    }

    private static void touch(CompassView view, int x, int y)
    {
        // Only ACTION_DOWN is sent, with down time, event time and meta state all 0, and no
        // matching up event.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private EventDispatcher receiving()
    {
        EventDispatcher callback = new EventDispatcher();
        callback.payloadListener = new EventDispatcher.PayloadEventListener()
        {
            @Override
            public void onEvent(CommonUtils.SelectionResult<Object> payload)
            {
                received = payload;
            }
        };
        return callback;
    }

    @Test
    public void termsShowOnFirstStartAndAgreeingRemembersIt()
    {
        CompassActivity activity = start(false);
        AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
        assertDialog(terms, "이용약관", activity.getAgreementText(), "( 동 의 )");
        assertEquals("앱종료", terms.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Not cancelable, so only the two buttons can close the terms dialog.
        assertFalse(shadowOf(terms).isCancelable());

        press(terms, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(activity.appState.storagePath + "agreed.dat").exists());

        ShadowAlertDialog.reset();
        start(false);
        // This launch passes false yet shows no dialog, because the file saved by agreeing is
        // still there.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void decliningTheTermsEndsTheApp()
    {
        CompassActivity activity = start(false);
        // The trap goes in only after launch, so the activity is built without it.
        ExitTrap trap = trapExit();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Integer.valueOf(0), trap.status);
        assertTrue(activity.isFinishing());
        // Declining must leave no agreement file, otherwise the next launch would skip the terms.
        assertFalse(new File(activity.appState.storagePath + "agreed.dat").exists());
    }

    @Test
    public void touchingAnIconOpensItsHelpAndElsewhereNothing()
    {
        CompassActivity activity = start(true);
        CompassView view = activity.compassView;
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        touch(view, 1, 1);
        // A touch away from every icon opens nothing, even after the dialog delay.
        assertNull(shown());

        String[] titles = {"자기장 세기\n(Magnetic field strength)", "수직 회전(Vertical rotation)", "수평 회전(Horizontal rotation)"};
        // The magnetic field icon is a separate field, while the two rotation icons are entries 1
        // and 2 of touchItems.
        Sprites.SpriteGroup[] icons = {view.magneticItem, view.touchItems.get(1), view.touchItems.get(2)};
        for (int i = 0; i < icons.length; i++)
        {
            touch(view, icons[i]);
            AlertDialog dialog = shown();
            assertEquals(titles[i], String.valueOf(shadowOf(dialog).getTitle()));
            assertEquals("닫기(Close)", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            press(dialog, AlertDialog.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
        }
        // Each rotation icon sits to the left of the tens digit it explains.
        assertTrue(view.touchItems.get(1).getLeft() < view.pitchTens.posX);
        assertTrue(view.touchItems.get(2).getLeft() < view.rollTens.posX);
    }

    @Test
    public void manualOpensAndItsQaButtonOpensTheContact()
    {
        CompassView view = start(true).compassView;
        touch(view, view.touchItems.get(3));
        AlertDialog manual = shown();
        assertEquals("메뉴얼(Manual)", String.valueOf(shadowOf(manual).getTitle()));
        assertTrue(((TextView) viewOf(manual, 0)).getText().toString().startsWith("스마트폰 나침반의 정확도는"));

        assertEquals("문의사항(QA)", manual.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(manual, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog contact = shown();
        // The contact dialog is a new dialog, not the manual reused.
        assertTrue(contact != manual);
        TextView text = (TextView) viewOf(contact, 0);
        assertTrue(text.getText().toString().contains("contact@mail.example"));
        // The email address in the text is linked as a mailto URL.
        assertEquals("mailto:contact@mail.example", text.getUrls()[0].getURL());
    }

    @Test
    public void backKeyAsksAndOnlyTheExitButtonEndsTheApp()
    {
        CompassActivity activity = start(true);
        activity.onBackPressed();
        AlertDialog question = shown();
        assertDialog(question, "앱종료 메뉴", "앱을 종료하시겠습니까?", "앱종료");
        // The negative button only closes the question, and the activity and its view stay.
        press(question, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(question.isShowing());
        assertFalse(activity.isFinishing());
        assertNotNull(activity.compassView);

        // Captured before exiting, because exiting clears compassView and this root sprite must
        // then be recycled.
        Sprites.SpriteGroup root = activity.compassView.rootItem;
        activity.onBackPressed();
        ExitTrap trap = trapExit();
        press(shown(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Integer.valueOf(0), trap.status);
        assertTrue(activity.isFinishing());
        assertNull(activity.compassView);
        assertTrue(root.recycled);
    }

    @Test
    public void checkBoxesAndRadioButtonsReachThePositiveCallbackWhichIsThenReleased()
    {
        CompassActivity activity = start(true);
        AlertDialogHelper helper = new AlertDialogHelper(activity);
        helper.positiveCallback = receiving();
        helper.showDialog(false, 0, "", "d", null, null, null, new String[] {"a", "b"}, new String[] {"x"});
        AlertDialog dialog = shown();
        // An empty title is shown as a single space, and the button falls back to the default
        // close label.
        assertDialog(dialog, " ", "d", "닫기(close)");

        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The payload holds the check box array first and the radio button array second.
        assertEquals(2, ((CheckBox[]) received.get(0)).length);
        assertEquals("x", ((RadioButton[]) received.get(1))[0].getText().toString());
        // The helper clears its positive callback after using it, so the callback runs at most
        // once per dialog.
        assertNull(helper.positiveCallback);
    }

    @Test
    public void viewDialogHandsItsInputsInOrderAndRunsTheShowCallback()
    {
        CompassActivity activity = start(true);
        ViewFactory views = new ViewFactory(activity);
        EditText edit = views.createEditText("hint");
        edit.setText("typed");
        CheckBox box = views.createCheckBox("box");
        RadioGroup group = new RadioGroup(activity);
        final int[] showCount = {0};

        AlertDialogHelper helper = new AlertDialogHelper(activity);
        helper.positiveCallback = receiving();
        helper.showCallback = new EventDispatcher();
        helper.showCallback.simpleListener = new EventDispatcher.SimpleEventListener()
        {
            @Override
            public void onEvent()
            {
                showCount[0]++;
            }
        };
        helper.showViewDialog(false, 0, "v", "ok", null, null, new View[] {edit, box, null, group});
        AlertDialog dialog = shown();
        // The show callback runs once when the dialog appears, before any button is pressed.
        assertEquals(1, showCount[0]);

        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The null entry in the view array is skipped, which leaves three entries.
        assertEquals(3, received.size);
        // An EditText is handed over as its typed text and the other views as themselves, in their
        // original order.
        assertArrayEquals(new Object[] {"typed", box, group}, new Object[] {received.get(0), received.get(1), received.get(2)});
    }

    @Test
    public void shortOverloadsPutEachArgumentInItsPlace()
    {
        CompassActivity activity = start(true);
        new AlertDialogHelper(activity).showDialog(false, "Title", "Message");
        assertDialog(shown(), "Title", "Message", "닫기(close)");

        new AlertDialogHelper(activity).showDialog(false, "T2", "M2", "OK", new String[] {"c"});
        AlertDialog dialog = shown();
        assertDialog(dialog, "T2", "M2", "OK");
        // In this overload the check boxes sit directly in the dialog's view, with no scroll
        // container.
        assertEquals("c", ((CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void appStateAndErrorDialogsShowTheirTextAndButton()
    {
        CompassActivity activity = start(true);
        AppState appState = AppState.getInstance();
        appState.showStorageError("no storage");
        assertDialog(shown(), " ", "no storage", "닫기(close)");
        appState.showFailureDialog("failed");
        assertDialog(shown(), "실패", "failed", "[ 확 인 ]");
        appState.showMessage("hello");
        // showMessage leaves the title empty, where the storage error uses a single space.
        assertDialog(shown(), "", "hello", "닫기(close)");

        activity.handleError(new Exception("boom"));
        assertDialog(shown(), "실패", "boom", "[ 확 인 ]");
        activity.handleError(new Exception());
        // An exception without a message is shown as a single space.
        assertDialog(shown(), "실패", " ", "[ 확 인 ]");
    }
}
