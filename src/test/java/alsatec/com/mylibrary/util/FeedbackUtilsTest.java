package alsatec.com.mylibrary.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsatec.dualspace.AppTest;

import org.junit.Test;

public class FeedbackUtilsTest extends AppTest {

    @Test
    public void contactMustBeEmailOrPhone() {
        assertTrue(FeedbackUtils.isValidContact("+1 555-123-4567"));
        // Surrounding spaces are ignored, while blank text and null are refused.
        assertTrue(FeedbackUtils.isValidContact("  me@example.com "));
        assertFalse(FeedbackUtils.isValidContact("   "));
        assertFalse(FeedbackUtils.isValidContact(null));
    }
}
