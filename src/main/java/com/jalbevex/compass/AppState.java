/*
 * A process-wide singleton holding shared app state: the context, resources, screen size, storage
 * path and a few flags. It also offers dialog helpers built on AlertDialogHelper. initStoragePath
 * and the dialog methods depend on appContext being set first.
 */
package com.jalbevex.compass;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

public class AppState
{
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    static private AppState instance = new AppState();
    /**
     * Must be set before initStoragePath or any dialog method; initStoragePath does nothing while
     * it is null.
     */
    Context appContext;
    Resources resources;
    String pathSeed;
    public int screenWidth;
    public int screenHeight;

    /**
     * Always ends with "/" when set, so callers append file names directly.
     */
    String storagePath;
    public boolean soundEnabled = true;
    public boolean flagA;
    public boolean flagB;
    private AppState()
    {

    }
    static public AppState getInstance()
    {
        return instance;
    }
    /**
     * Uses the app's external files directory first and falls back to internal storage. It shows a
     * storage error only when both are unavailable, which leaves storagePath unchanged.
     */
    public void initStoragePath()
    {
        try
        {
            if (appContext != null)
            {
                File file = appContext.getExternalFilesDir(null);
                if (file != null)
                    storagePath = file.getAbsolutePath() + "/";
                else {
                    //getFilesDir() Return the absolute path to the directory on the filesystem where all private files belonging to this app are stored
                    file = appContext.getFilesDir();
                    if (file != null)
                        storagePath = file.getAbsolutePath() + "/";
                    else {
                        showStorageError("저장 장치를 사용할 수 없습니다. 앱이 정상적으로 작동하지 않을 수도 있습니다.\n(The storage device is not available. The app may not work normally.)");
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Integer math that truncates, e.g. percentOf(1080, 12) gives 12960 / 100 = 129.
     */
    public  int percentOf(int value,int percent)
    {
        return (value * percent)/100;
    }
    /**
     * Used for ad load and show failures; it builds a new dialog helper for each message.
     */
    public void showMessage(String message)
    {
        AlertDialogHelper dialogHelper = new AlertDialogHelper(appContext);
        dialogHelper.showDialog(false, null, message, null);
    }
    public   void showStorageError(String str)
    {
        try
        {
            AlertDialogHelper alertHelper = new AlertDialogHelper(appContext);
            alertHelper.showDialog(true, " ", str,"닫기(close)");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public   void showFailureDialog(String str)
    {
        try
        {
            AlertDialogHelper alertHelper = new AlertDialogHelper(appContext);
            alertHelper.showDialog(true, "실패", str,"[ 확 인 ]");
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
