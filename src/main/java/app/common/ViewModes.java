/*
 * Holds the string constant that selects the all-files row layout.
 */
package app.common;

/** Row layouts of the file list: the All files list shows share, rename and delete on each row. */
public class ViewModes {
    public static final String ALL_FILES = "all_files";
}
