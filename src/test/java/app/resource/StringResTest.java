/*
 * Checks that StringRes ids resolve in the app's resources. One id is pinned to an exact value and
 * to its entry name, one string is read directly, and the rationale title is formatted with the
 * storage permission string as its argument.
 */
package app.resource;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringResTest {
    @Test
    public void pinnedIdsNameTheirStrings() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f110020, StringRes.allow);
        assertEquals("allow", context.getResources().getResourceEntryName(StringRes.allow));
        assertEquals("Deny", context.getString(StringRes.deny));
        assertEquals("Allow storage access", context.getString(
                StringRes.piscesxx_richads_permission_rationale_allow_title, context.getString(StringRes.richads_permission_storage)));
    }
}
