/*
 * Exposes ViewModes.ALL_FILES as the default list mode under a second name.
 */
package filetype;

import app.common.ViewModes;

public class FileListMode {
    public static final String DEFAULT = ViewModes.ALL_FILES;
}
