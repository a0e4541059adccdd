package com.selroria.sync.outlook.out;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * This class assists the Outlook contacts export by 
 * writing the given contacts into a non-DOM XML file.
 * 
 */
public class XmlContactsWriter
{
   private Writer writer;

   /**
    * The caller owns the writer and closes it; this class only writes to it and flushes.
    */
   XmlContactsWriter(Writer writer)
   {
      this.writer = writer;
   }

   public void setup(long baseTimestamp) throws IOException
   {
      writer.write("<?xml version=\"1.0\"?>\n<glynxcontacts ");
      if (baseTimestamp > 0L) {
         writer.write(" baseTimestamp=\""+baseTimestamp+'\"');
      }
      writer.write(">\n");
   }
   
   public void write(AttributedContactProperties properties) throws IOException
   {
      // Ids and entry ids are written into attributes without escaping, and element names come
      // straight from property keys.
      writer.write("<contact id=\"" + properties.getId() + "\"");
      if (properties.getEntryId() != null) {
         writer.write(" EntryID=\""+properties.getEntryId()+"\"");
      }
      writer.write(">\n");
      for (Map.Entry<String, String> entry : properties.entrySet()) {
         writer.write( '<' + entry.getKey()+'>' );
         // a "]]>" inside the value is split so it cannot end the CDATA section
         writer.write( "<![CDATA[" + (entry.getValue() == null? "" : entry.getValue().replace("]]>", "]]]]><![CDATA[>")) + "]]>" );
         writer.write("</"+entry.getKey()+">\n");
      }
      writer.write("</contact>\n");
   }
   
   public void finishUp() throws IOException
   {
      writer.write("</glynxcontacts>\n");
      writer.flush();
   }
}
// eof
