/*
 * Parses the XML result written by the adaptor and counts the contacts it reports as updated,
 * created or deleted. init reads each contact element's id and status attributes with a pull
 * parser, and for created contacts also their EntryID, kept in a map from id to entry id. init
 * must run before the count and map methods, because the collections are only created there.
 */
package com.selroria.sync.outlook.out;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class assists in deciding the resulting status 
 * of the Outlook export operation after the external
 * Adaptor program is successfully invoked.
 */
class XmlExportResult
{
   private static final String TAG_CONTACT = "contact";
   private static final String STATUS_UPDATED = "updated";
   private static final String STATUS_ADDED = "created";
   private static final String STATUS_DELETED = "deleted";
   
   private Collection<Integer> contactIdsUpdated = null;
   private Map<Integer, String> addedContactsId2EntryId = null;
   private int deletedCount = 0;
      
   void init(Reader reader) throws XmlPullParserException, IOException
   {
      final XmlPullParser xpp = new MXParser();
      xpp.setInput(reader);

      contactIdsUpdated = new ArrayList<Integer>();
      addedContactsId2EntryId = new HashMap<Integer, String>();

      int eventType = xpp.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
         if (eventType == XmlPullParser.START_TAG) {
            if (TAG_CONTACT.equals(xpp.getName())) {
               assert xpp.getAttributeCount() == 3;
               // A missing or non-numeric id throws NumberFormatException and leaves idVal at -1,
               // so such a contact can still count as deleted but never as created or updated; for
               // example id="12" status="created" EntryID="X" maps 12 to X, while id="abc" with
               // the same status is dropped.
               int idVal = -1;
               try {
                  idVal = Integer.valueOf(xpp.getAttributeValue(null,"id"));
               }
               catch (NumberFormatException nfe) {
                  nfe.printStackTrace();
                  // continue
               }
               String status = xpp.getAttributeValue(null,"status");
               
               if (STATUS_DELETED.equals(status)) {
                  ++deletedCount;
               }
               else if (idVal > 0) {
                  if (STATUS_ADDED.equals(status)) {
                     String entry_id = xpp.getAttributeValue(null,"EntryID");
                     // A repeated created id keeps the later EntryID and counts once, since
                     // countAdded is the map size; updated ids go into a list, so repeats there
                     // count each time.
                     addedContactsId2EntryId.put(idVal, entry_id);
                  }
                  else if (STATUS_UPDATED.equals(status)) {
                     contactIdsUpdated.add(idVal);
                  }
               }
               
            }
         }
         eventType = xpp.next();
      }
   }

   int countDeleted() 
   {
      return deletedCount;
   }
   
   int countAdded()
   {
      return addedContactsId2EntryId.size();
   }
   
   int countUpdated()
   {
      return contactIdsUpdated.size();
   }

   Map<Integer, String> getAddedContactsId2EntryIdMap()
   {
      return addedContactsId2EntryId;
   }
}
// eof
