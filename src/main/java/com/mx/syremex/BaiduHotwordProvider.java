/*
 * Supplies hotword items from an XML feed. refresh queues a BaiduHotwordFetcher on the shared task
 * executor. The fetcher downloads the feed and stores the parsed list in the hotwords field, and
 * getHotwords hands out up to ten items from that field. The field is written on the executor
 * thread and read by callers without any locking. loadHotwords turns a string, or the cached file,
 * into items by way of parseHotwords.
 */
package com.mx.syremex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Random;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.mx.braretro.TaskExecutor;

public final class BaiduHotwordProvider implements HotwordSource
{
    final HotwordManager owner;
    /**
     * Starts empty, so the first getHotwords call starts a fetch. Each fetch replaces the whole
     * list.
     */
    ArrayList<HotwordItem> hotwords;

    public BaiduHotwordProvider(HotwordManager owner)
    {
        hotwords = null;
        this.owner = owner;
        hotwords = new ArrayList<HotwordItem>();
    }

    /**
     * A null string reads the cached baidu_hotword.txt instead. The result is null only when there
     * is nothing to read. parseHotwords closes the reader.
     */
    ArrayList<HotwordItem> loadHotwords(String xmlStr)
    {
    	File file = null;
    	 Object reader = null;
        if (xmlStr == null) {
            file = owner.context.getFileStreamPath("baidu_hotword.txt");
            // If the cache is missing, or FileReader fails below, reader stays null and the method
            // returns null.
            if(!file.exists()){
            	 file = null;
            }else{
            	  try {
					reader = new FileReader(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} 
            }
            
        } else {
        	 reader = new StringReader(xmlStr);
        }

        if(reader != null) {
			return parseHotwords((Reader)reader);
		}
        return null;
    }
    
    /**
     * The stack holds the open element names. An item starts at <keyword> and is added at its end
     * tag. <key> must come before <detailurl>, because the query is built from the title. Text
     * outside any element, or outside <keyword>, throws inside the loop. Any error returns the
     * items collected so far, never null.
     */
    private ArrayList<HotwordItem> parseHotwords(Reader reader)
    {
        ArrayList<HotwordItem> hotwordslist = new ArrayList<HotwordItem>();
        try
        {
            XmlPullParser xmlpullparser = XmlPullParserFactory.newInstance().newPullParser();
            xmlpullparser.setInput(reader);
            HotwordItem hotwordItem = null;
            Stack<String> stack = new Stack<String>();
	        // The loop stops at END_DOCUMENT; next() moves to the following event after each case
	        // is handled.
	        for (int eventType = xmlpullparser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = xmlpullparser.next())
	            switch (eventType)
	            {
	            default:
	                break;
	
	            case XmlPullParser.END_TAG:
	                // The check comes before the pop, so peek still names the element that is
	                // closing. For <keyword><key>x</key></keyword>, </key> only pops, and
	                // </keyword> adds the item and then pops.
	                if ("keyword".equals(stack.peek()))
	                    hotwordslist.add(hotwordItem);
	                stack.pop();
	                break;
	
	            // Whitespace between tags also arrives as TEXT, and it is ignored when the open
	            // element is neither key nor detailurl.
	            case XmlPullParser.TEXT:
	                if ("key".equals(stack.peek()))
	                    hotwordItem.title = xmlpullparser.getText();
	                else if ("detailurl".equals(stack.peek()))
	                {
	                    hotwordItem.link = xmlpullparser.getText();
	                    // Puts the URL-encoded title into the current search engine's URL
	                    // template.
	                    hotwordItem.query = HotwordManager.buildSearchUrl(hotwordItem.title);
	                }
	                break;
	
	            case XmlPullParser.START_TAG:
	                stack.push(xmlpullparser.getName());
	                // Each <keyword> gets a fresh item, so fields from one entry never carry into
	                // the next.
	                if ("keyword".equals(stack.peek()))
	                    hotwordItem = new HotwordItem();
	                break;
	            }
	        // The finally block closes the reader again; Closeable allows a repeated close.
	        reader.close();
        }
        catch (EmptyStackException emptystackexception)
        {
            // Every catch returns the items added before the failure, and the finally block still
            // closes the reader.
            emptystackexception.printStackTrace();
            return hotwordslist;
        }
        catch (XmlPullParserException xmlpullparserexception)
        {
            xmlpullparserexception.printStackTrace();
            return hotwordslist;
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
            return hotwordslist;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            return hotwordslist;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return hotwordslist;
        }
        finally
        {
            try { reader.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        
        return hotwordslist;
    }

    @Override
    public final void refresh()
    {
        // Returns at once. The list changes later on the executor thread, so only a later
        // getHotwords call sees the new items.
        TaskExecutor.getInstance().execute(new BaiduHotwordFetcher(this));
    }

    @Override
    public final ArrayList<HotwordItem> getHotwords()
    {
        ArrayList<HotwordItem> current = hotwords;
        if (current != null && current.size() > 0)
        {
            // Fewer than ten items are returned as the live list itself, not as a copy.
            if (current.size() < 10)
            {
                return current;
            } else
            {
                ArrayList<HotwordItem> arraylist = new ArrayList<HotwordItem>();
                // Picks a random run of ten consecutive items. With 25 items, k falls in 0..15, so
                // the highest index read is 24.
                int k = (new Random()).nextInt(current.size() - 10 + 1);
                for (int i = k; i < k + 10; i++)
                    arraylist.add(current.get(i));
                return arraylist;
            }
        } else
        {
            // For an empty or null list this starts a fetch and returns null, so callers must
            // handle null until the fetch completes.
            refresh();
            return null;
        }
    }
}
