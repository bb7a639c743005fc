/*
 * Reports whether a card layout is unlocked; returns false for every layout.
 */
package com.lz.localgameszk.view.cardview;

public class CardUtil {

    public static boolean isUnlockCard(int resLayout) {
        return false;
    }
}
