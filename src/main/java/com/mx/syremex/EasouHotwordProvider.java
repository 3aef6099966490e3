/*
 * Supplies hotword items from a cached XML file. Each getHotwords call queues an
 * EasouHotwordFetcher on the shared task executor and straight away parses whatever the cache
 * holds. No list is kept in memory between calls, so every call reparses the file. parseHotwords
 * turns <item> elements into HotwordItem objects.
 */
package com.mx.syremex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.mx.braretro.TaskExecutor;

public final class EasouHotwordProvider implements HotwordSource {
	
	final HotwordManager owner;

	public EasouHotwordProvider(HotwordManager hotwordmanager) {
		owner = hotwordmanager;
	}
	
	/**
	 * Returns null when the cache file is missing or cannot be opened; otherwise returns the
	 * parsed list, which may be empty.
	 */
	private ArrayList<HotwordItem> loadCachedHotwords() {
	    ArrayList<HotwordItem> arraylist = null;
	    Reader reader = null;
	    File file = owner.context.getFileStreamPath("easou_hotword.txt");
	    if(file.exists()) {
        try
        {
            reader = new FileReader(file);
        }
        catch(FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
        }
	    }
        if(reader != null)
        {
            arraylist = parseHotwords(reader);
            try
            {
                // On a parse error parseHotwords returns without closing, so this close releases
                // the file. After a successful parse it repeats the close, which Closeable
                // permits.
                reader.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        }
        return arraylist;
	}
    /**
     * Items start at <item>, and <word> must come before <url>, because the query is built from
     * the title. Stray text throws in the loop. Errors return the partial list, never null.
     */
    private ArrayList<HotwordItem> parseHotwords(Reader reader)
    {
        ArrayList<HotwordItem> arraylist = new ArrayList<HotwordItem>();
        try
        {
            XmlPullParser xmlpullparser = XmlPullParserFactory.newInstance().newPullParser();
            xmlpullparser.setInput(reader);
            HotwordItem hotworditem = null;
            Stack<String> stack = new Stack<String>();
	        // The loop stops at END_DOCUMENT, and each event is handled before next() moves on.
	        for (int eventType = xmlpullparser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = xmlpullparser.next())
	            switch (eventType)
	            {
	            default:
	                break;
	
	            case XmlPullParser.END_TAG:
	                // Peeked before the pop, so it names the element that is closing; only </item>
	                // adds the item.
	                if ("item".equals(stack.peek()))
	                    arraylist.add(hotworditem);
	                stack.pop();
	                break;
	
	            case XmlPullParser.TEXT:
	                if ("word".equals(stack.peek()))
	                    hotworditem.title = xmlpullparser.getText();
	                else if ("url".equals(stack.peek()))
	                {
	                    hotworditem.link = xmlpullparser.getText();
	                    // Puts the URL-encoded title into the current search engine's URL
	                    // template.
	                    hotworditem.query = HotwordManager.buildSearchUrl(hotworditem.title);
	                }
	                break;
	
	            case XmlPullParser.START_TAG:
	                stack.push(xmlpullparser.getName());
	                // Each <item> starts a fresh object.
	                if ("item".equals(stack.peek()))
	                    hotworditem = new HotwordItem();
	                break;
	            }
	        reader.close();
        }
        catch (EmptyStackException emptystackexception)
        {
            // There is no finally here; loadCachedHotwords closes the reader after this returns.
            emptystackexception.printStackTrace();
            return arraylist;
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            xmlpullparserexception.printStackTrace();
            return arraylist;
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
            return arraylist;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            return arraylist;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return arraylist;
        }
        
        return arraylist;
    }

    @Override
    public final void refresh()
    {
        // Returns at once; the download overwrites the cache on the executor thread.
        TaskExecutor.getInstance().execute(new EasouHotwordFetcher(this));
    }

    @Override
    public final ArrayList<HotwordItem> getHotwords()
    {
    	// The fetch and the parse run on different threads with no ordering, so the parse may read
    	// the cache from before this fetch. If no cache has been written yet, the result is null.
    	refresh();
        return loadCachedHotwords();
    }
}
