/*
 * A single global mutable list of house ads; callers may replace it as a whole rather than clear
 * it, so readers must not keep an old reference.
 */
package houseads.core;

import java.util.ArrayList;
import java.util.List;

import houseads.model.AdItem;

/**
 * The house ads in memory: filled by AdListLoader, read by the ad views and the "more apps" dialog.
 */
public class AdPool {
    public static List<AdItem> items = new ArrayList<>();
}
