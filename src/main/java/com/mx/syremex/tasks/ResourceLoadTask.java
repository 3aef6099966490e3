/*
 * Feeds a resource stream to a ResourceStreamReader that reports to the given callback. The input
 * comes from one of three places: an http URL fetched into memory, a file path, or a raw resource
 * id when no source is set. Any exception is printed and swallowed and onComplete does nothing, so
 * callers learn of results only through the callback.
 */
package com.mx.syremex.tasks;

import android.content.Context;

import com.mx.syremex.util.PooledHttpClient;
import com.mx.braretro.MxAsyncTask;
import com.mx.braretro.xml.ResourceCallback;
import com.mx.braretro.xml.ResourceStreamReader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

public final class ResourceLoadTask extends MxAsyncTask {
    ResourceCallback callback = null;
    Context context = null;
    private String source = null;
    /**
     * Used only when source is null. At 0, nothing is read.
     */
    int rawResId = 0;

    public ResourceLoadTask(Context context, String source, ResourceCallback resourceCallback) throws java.net.MalformedURLException {
        super(8388618);
        this.source = source;
        this.enabled = false;
        this.context = context;
        this.callback = resourceCallback;
    }

    @Override
    protected final void onComplete() {
    }

    @Override
    public final boolean isAsync() {
        return super.isAsync();
    }

    @Override
    protected final void execute() {
        ResourceStreamReader resourceStreamReader = new ResourceStreamReader(this.callback);
        try {
            if (this.source == null) {
                if (this.rawResId != 0) {
                    InputStream rawInputStream = this.context.getResources().openRawResource(this.rawResId);
                    // Closing in finally releases the stream even when read throws; the file
                    // branch below does the same.
                    try {
                        resourceStreamReader.read(rawInputStream);
                    } finally {
                        rawInputStream.close();
                    }
                }
            } else if (this.source.toLowerCase(Locale.getDefault()).startsWith("http://")) {
                byte[] bytes = new PooledHttpClient().fetchBytes(this.source, 3);
                // A null result means the fetch returned no data, and then nothing is read.
                if (bytes != null) {
                    resourceStreamReader.read(new ByteArrayInputStream(bytes));
                }
            } else {
                InputStream fileInputStream = new FileInputStream(this.source);
                try {
                    resourceStreamReader.read(fileInputStream);
                } finally {
                    fileInputStream.close();
                }
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("error.url=");
            sb.append(this.source);
            e.printStackTrace();
        }
    }
}
