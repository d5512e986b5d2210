/*
 * Lookup table giving TITLE case 1, LINK 2, DATE 3, CONTENT 4 and GUID 5 when switching on a
 * parsed RSS tag.
 */
package com.miralio.activities;

// Maps RSS XML tags to switch case indices
final class RssXmlTagSwitchMap {
   /**
    * Indexed by ordinal; a constant with no assignment keeps 0, and each guarded assignment leaves
    * its slot 0 instead of failing class initialisation if that constant is absent.
    */
   static final int[] tagCases = new int[aveRSSView.RSSXMLTag.values().length];

   static {
      try {
         tagCases[aveRSSView.RSSXMLTag.TITLE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         tagCases[aveRSSView.RSSXMLTag.LINK.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         tagCases[aveRSSView.RSSXMLTag.DATE.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         tagCases[aveRSSView.RSSXMLTag.CONTENT.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         tagCases[aveRSSView.RSSXMLTag.GUID.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

   }
}
