/*
 * Deletes files off the UI thread by calling delete on each file in the first array passed to
 * execute. A null array does nothing.
 */
package com.mx.braretro;

import android.os.AsyncTask;

import java.io.File;

final class FileDeleteTask extends AsyncTask<File[], Void, Void>
{
    FileDeleteTask()
    {
    }

    @Override
    public final Void doInBackground(File[]... params)
    {
        File[] files = params[0];
        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
        return null;
    }
}
