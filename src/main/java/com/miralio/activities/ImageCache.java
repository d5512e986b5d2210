/*
 * Static store of up to 1000 image strings, set by index; an index outside 0 to 999 throws inside
 * addImage, is caught, and stores nothing.
 */
package com.miralio.activities;

public final class ImageCache {

    public static String images[] = new String[1000];

    public static void addImage(String s, int i) {
        try {
            images[i] = s;
        } catch(Exception e) {
            e.getLocalizedMessage();
        }
    }
}
