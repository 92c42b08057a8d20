package com.lorritix.helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Copies files bundled in the APK's assets out to the file system, where native code reads them.
 */
public class FileUtilsHelper
{
    public static Cocos2dxActivity activity;

    public static void setActivity(Cocos2dxActivity p_Activity)
    {
        activity = p_Activity;
    }

    /**
     * Copies the asset to the destination path, creating its folders. A missing asset leaves the
     * destination untouched.
     */
    public static void copyFileToSD(String assetPath, String destinationPath)
    {
        File destination = new File(destinationPath);
        destination.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(destination))
        {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
