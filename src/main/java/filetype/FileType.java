/*
 * Each constant carries its extensions without a leading dot; EXCEL matches "xls" and "xlsx".
 */
package filetype;

/** Document types the file list can query, with their file extensions. */
public enum FileType {
    EXCEL("xls", "xlsx");

    public final String[] extensions;

    FileType(String... extensions) {
        this.extensions = extensions;
    }
}
