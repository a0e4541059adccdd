/*
 * Uses the same read-ahead pull-parser walk as the contacts iterator, but builds an
 * OutlookMessagingContact from each contact element's properties alone. Each child element becomes
 * a property named by its tag, with its text as the value. Errors from the first read propagate
 * from the constructor; later ones are printed and end the iteration.
 */
package com.selroria.sync.outlook.in;

import com.selroria.sync.outlook.model.ContactProperties;
import com.selroria.sync.outlook.model.OutlookMessagingContact;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlMessagingContactsIterator 
  implements Iterator<OutlookMessagingContact> 
{
  private XmlPullParser xpp = null;
  
  private OutlookMessagingContact nextContact = null;
  private int lastEventType = -1;
  
  //Be careful when editing this class! Method readOneContact has to handle movement of
  //the Xml token pointer and also return null if it can't handle the stream
  
  XmlMessagingContactsIterator(Reader r_) throws XmlPullParserException, IOException {
    try
    {
      xpp = new MXParser();
      xpp.setInput(r_);
      nextContact = readOneContact();
    }
    catch(XmlPullParserException e)
    {
      // Clearing the parser and buffered contact before rethrowing leaves the object with nothing
      // to iterate.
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
    
  private OutlookMessagingContact readOneContact() throws XmlPullParserException, IOException
  {
    OutlookMessagingContact ret = null;
    lastEventType = xpp.getEventType();
    while (lastEventType != XmlPullParser.END_DOCUMENT && ret == null)
    {
      if(lastEventType == XmlPullParser.START_TAG && "contact".equals(xpp.getName()))
      {
        ContactProperties props = new ContactProperties();
        
        lastEventType = xpp.nextTag();
        
        while (lastEventType == XmlPullParser.START_TAG)
        {
          // For <contact><x>1</x></contact> this stores property x as "1"; a child with its own
          // elements makes nextText throw.
          props.put(xpp.getName(), xpp.nextText());
          lastEventType = xpp.nextTag();
        }
        
        // Builds the record only when the children end at the closing contact tag.
        if (lastEventType == XmlPullParser.END_TAG && "contact".equals(xpp.getName()))
        {
          ret = new OutlookMessagingContact(props);
        }
      }
      // Steps past the handled tag; once END_DOCUMENT is reached every later call returns null
      // without reading.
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
   * Returns null, not an exception, once nothing is buffered; a read error is printed and clears
   * the parser, so iteration stops after the current record.
   */
  public OutlookMessagingContact next()
  {
    OutlookMessagingContact ret = nextContact;      // the contact to be returned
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
