/*
 * Walks an XML stream with a pull parser and yields one OutlookContact per contact element. It
 * reads one contact ahead, so hasNext only tests the buffered value. The constructor reads the
 * first contact and rethrows parser or I/O errors after clearing its state. Later errors are
 * printed and end the iteration.
 */
package com.selroria.sync.outlook.in;

import com.selroria.sync.outlook.model.ContactProperties;
import com.selroria.sync.outlook.model.OutlookContact;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlContactsIterator implements Iterator<OutlookContact>
{
  private XmlPullParser xpp = null;
  
  private OutlookContact nextContact = null;
  private int lastEventType = -1;
  private final boolean fetchCategories;
  
  //Be careful when editing this class! Method readOneContact has to handle movement of
  //the Xml token pointer and also return null if it can't handle the stream
  
  XmlContactsIterator(Reader reader_, boolean fetchCategories_) throws XmlPullParserException, IOException {
    try
    {
      xpp = new MXParser();
      xpp.setInput(reader_);
      fetchCategories = fetchCategories_;
      nextContact = readOneContact();
    }
    catch(XmlPullParserException e)
    {
      dispose();
      throw e;
    }
    catch(IOException e)
    {
      dispose();
      throw e;
    }
  }
  
  private void dispose()
  {
    nextContact = null;
    xpp = null;
  }
  
  private OutlookContact readOneContact() throws XmlPullParserException, IOException
  {
    OutlookContact ret = null;
    lastEventType = xpp.getEventType();
    while (lastEventType != XmlPullParser.END_DOCUMENT && ret == null)
    {
      // Other elements are skipped; for <contact><x>1</x><y>2</y></contact> the inner loop stores
      // property x as "1" and y as "2".
      if(lastEventType == XmlPullParser.START_TAG && "contact".equals(xpp.getName()))
      {
        ContactProperties props = new ContactProperties();
        
        // Per the pull parser API, nextTag throws on non-whitespace text between tags and nextText
        // throws on a child that has its own elements.
        lastEventType = xpp.nextTag();
        
        while (lastEventType == XmlPullParser.START_TAG)
        {
          props.put(xpp.getName(), xpp.nextText());
          lastEventType = xpp.nextTag();
        }
        
        if (lastEventType == XmlPullParser.END_TAG && "contact".equals(xpp.getName()))
        {
          ret = new OutlookContact(props, fetchCategories);
        }
      }
      // Moves past the tag just handled, so the next call starts after it; at END_DOCUMENT further
      // calls return null at once.
      lastEventType = xpp.next();
    }
    return ret;
  }
  
	public void remove()
  {
  }

  public boolean hasNext()
  {
    if(nextContact == null)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Returns the buffered contact and reads the next one; after the end, or after an error cleared
   * the parser, it returns null instead of throwing NoSuchElementException.
   */
  public OutlookContact next()
  {
    OutlookContact ret = nextContact;      // the contact to be returned
    if(xpp != null)
    {
      try
      {
        nextContact = readOneContact();
      }
      catch(Exception e)
      {
    	e.printStackTrace();
        dispose();
      }
    }
    return ret;
  }
  
}
