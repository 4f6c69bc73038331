/*
 * Reads a named file from the app's assets into one string, decoding its bytes as UTF-8; an
 * IOException is printed and turns into a null result.
 */
package com.torretia.pro.ic.announcer.free.speaker.json;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader
{
    public static String readAsset(Context ctx, String fileName)
    {
        String json = null;
        try
        {
            InputStream is = ctx.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
