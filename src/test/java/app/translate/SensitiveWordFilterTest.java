package app.translate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sample entries: badword, forbidden, bidder, secretcode, scrambled, ramble. */
@RunWith(RobolectricTestRunner.class)
public final class SensitiveWordFilterTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private boolean check(String text) {
        return SensitiveWordFilter.INSTANCE.containsSensitive(context, text);
    }

    @Test
    public void entryReachedOnlyThroughFailureLinkIsFound() {
        // "forbidde" fails on 'r' and falls back to "bidde", which then ends "bidder".
        assertTrue(check("they were forbidder than ever"));
    }

    @Test
    public void entryEndingInsideAnotherEntryIsFound() {
        // "ramble" ends inside the path of "scrambled", at the state for "scramble".
        assertTrue(check("please scramble it"));
    }

    @Test
    public void upperCaseWithSpacesAroundIsFound() {
        // Case and surrounding spaces must not affect matching.
        assertTrue(check("   SecretCode  "));
    }

    @Test
    public void textWithoutEntryIsNotBlocked() {
        // Each word is a prefix or near miss of an entry (bidde, scrambl, bad word with a space),
        // so none may match.
        assertFalse(check("  Forbid a bad word, scrambl the bidde  "));
    }
}
