/*
 * Loads the search engine list: it reads a saved resource file when ResourceUpdateManager has a
 * path for it, and otherwise the bundled raw resource, passing the stream to the reader. Any
 * failure with the saved file falls back to the bundled copy. Not-found, I/O and XML parse errors
 * from the bundled read are swallowed, and the load just ends.
 */
package com.mx.syremex.baseui;

import android.content.res.Resources;

import com.mx.syremex.R;
import com.mx.syremex.ResourceUpdateManager;
import com.mx.braretro.xml.ResourceStreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

final class SearchEngineLoader
  implements Runnable
{
  final ResourceStreamReader callback;
  final AddressPanel panel;

  SearchEngineLoader(AddressPanel addressPanel, ResourceStreamReader reader)
  {
    this.panel = addressPanel;
    this.callback = reader;
  }

  @Override
  public final void run()
  {
    try
    {
      ResourceUpdateManager.getInstance();
      String path = ResourceUpdateManager.getSavedResourcePath("search_engine_identifier");
      if (path != null)
        try
        {
          File file = new File(path);
          // Each stream is closed in a finally block, even when reading throws.
          FileInputStream stream = new FileInputStream(file);
          try
          {
            this.callback.read(stream);
          }
          finally
          {
            stream.close();
          }
          return;
        }
        catch (Exception e)
        {
          readBundled();
          return;
        }
      readBundled();
      return;
    }
    catch (Resources.NotFoundException notFoundException)
    {
      return;
    }
    catch (IOException ioException)
    {
      return;
    }
    catch (XmlPullParserException parserException)
    {
    }
  }

  private void readBundled()
    throws IOException, XmlPullParserException
  {
    // Resources come from the application context, so the panel's context must already be set when
    // run executes.
    InputStream stream = this.panel.context.getApplicationContext().getResources().openRawResource(R.raw.browser_search_engine);
    try
    {
      this.callback.read(stream);
    }
    finally
    {
      stream.close();
    }
  }
}
