/*
 * Two global booleans, false until set, that ad-showing code checks before showing an app-open ad.
 */
package lib.core.base.ads;

/**
 * "Another full-screen ad is on screen" flags of other ad managers; while either is set no
 * app-open ad is shown. Nothing in this app sets them.
 */
public class AdFlags {
    public static boolean flagOne;
    public static boolean flagTwo;
}
