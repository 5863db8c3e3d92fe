package com.bravirel.codec;

import com.bravirel.config2.DownloadEvent;

/**
 * Listener that updates the cache entry's state in response to events and
 * forwards events to the entry's event sink.
 */
public class EventHandler extends NullListener {

   private static final String[] encodedStrings;
   private final PageCacheEntry entry;
   
   static {
      char[] chars0 = "".toCharArray();

      for (int i0 = 0, length0 = chars0.length; i0 < length0; i0++) {
         char c0 = chars0[i0];
         
         switch (i0 % 5) {
            case 0: c0 ^= 'N'; break;
            case 1: c0 ^= 'L'; break;
            case 2: c0 ^= '~'; break;
            case 3: c0 ^= 'W'; break;
            default: c0 ^= ':'; break;
            
         }
         chars0[i0] = c0;
      }
      
      String string0 = (new String(chars0)).intern();
      
      char[] chars1 = "".toCharArray();

      for (int i1 = 0, length1 = chars1.length; i1 < length1; i1++) {
         char c1 = chars1[i1];
         
         switch (i1 % 5) {
            case 0: c1 ^= 'N'; break;
            case 1: c1 ^= 'L'; break;
            case 2: c1 ^= '~'; break;
            case 3: c1 ^= 'W'; break;
            default: c1 ^= ':'; break;
            
         }
         chars1[i1] = c1;
      }
      
      String string1 = (new String(chars1)).intern();
      
      encodedStrings = new String[] {
         string0,
         string1
      }; 
   }

   protected EventHandler(PageCacheEntry entry) {
      this.entry = entry;
   }

   // Only react when the event's flags match the response stream's flags
   public void onSuccess(DownloadEvent event) {
      Attribute attrib = (Attribute)event.get(encodedStrings[1]);

      if (attrib.getFlags().getValue()
         != PageCacheEntry.getResponseStream(this.entry.self).getFlags().getValue()) {
         return;
      }
      
      PageCacheEntry.setClosed(this.entry, true);
      
      // Cancel the stream & forward the event to the client
      PageCacheEntry.cancelSession(this.entry);
      this.entry.eventSink.onChange(new DownloadEvent(this.entry.self));
      return;
   }

   public void onFailure(DownloadEvent event) {
      entry.eventSink.onFailure(new DownloadEvent(entry.self));
   }

   /**
    * Listen to events from the channels of the entry.  Events from the file
    * store are forwarded as success; events from the response handler close
    * the session and are forwarded as a change.
    */
   public void onChange(DownloadEvent event) {
      Channel channel = (Channel)event.getChannel();
      if (channel == PageCacheEntry.getFileStore(entry)) {
         DownloadEvent forwarded = new DownloadEvent(this.entry.self);
         forwarded.put(encodedStrings[0], event.get(encodedStrings[0]));
         this.entry.eventSink.onSuccess(forwarded);
         return;
      }
      if (channel == PageCacheEntry.getResponseHandler(entry)) {
         PageCacheEntry.closeSession(this.entry);
         this.entry.eventSink.onChange(new DownloadEvent(this.entry.self));
      }
      return;
   }

   public void onClose(DownloadEvent event) {
      entry.eventSink.onClose(new DownloadEvent(entry.self));
   }
   
   /**
    * Let the file store go on receiving when its size or file name matches the offer.
    */
   public void onUpdate(DownloadEvent event) {
      if (PageCacheEntry.getMetadata(entry).getSize()
         != PageCacheEntry.getFileStore(entry).getTotalSize()
         ) {
         if (!
            PageCacheEntry.getMetadata(entry).getPath()
            .equals(PageCacheEntry.getFileStore(entry).getFileName())
         ) {
            return;
         }
         PageCacheEntry.getFileStore(entry).setResumable(true);
      } else {
         PageCacheEntry.getFileStore(entry).setResumable(true);
      }
   }
}
