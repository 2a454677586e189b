/*
 * Holds one shared string constant whose value is "list".
 */
package config;

/** The Bookmark list's row mode: a single share icon instead of the All files actions. */
public class AdapterConfig {
    public static final String LIST_MODE = "list";
}
