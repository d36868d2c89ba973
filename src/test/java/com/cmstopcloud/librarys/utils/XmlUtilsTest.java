/*
 * Checks that XmlUtils stores strings, ints, longs and booleans under their keys and returns them
 * through a second getInstance handle. A removed or never-set key gives back the caller's default.
 */
package com.cmstopcloud.librarys.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmlUtilsTest {

    @Test
    public void savedValuesComeBackUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        XmlUtils xml = XmlUtils.getInstance(context);
        xml.saveKey("askkey", "k1");
        xml.saveKey("FIVE_TEXT_SIZE", 3);
        xml.saveKey("menu_9", 1716200000L);
        xml.saveKey("isfirstconsult", false);

        // A second handle shows the values are stored, not just held by the first object.
        XmlUtils again = XmlUtils.getInstance(context);
        assertEquals("k1", again.getKeyStringValue("askkey", ""));
        // Each default differs from the saved value, so the assert fails if the saved value is not
        // read back.
        assertEquals(3, again.getKeyIntValue("FIVE_TEXT_SIZE", 1));
        assertEquals(1716200000L, again.getKeyLongValue("menu_9", 0));
        assertFalse(again.getKeyBooleanValue("isfirstconsult", true));

        again.removeKey("askkey");
        // After removeKey, the passed default is returned.
        assertEquals("", again.getKeyStringValue("askkey", ""));
    }

    @Test
    public void unsetKeysGiveTheDefaults() {
        XmlUtils xml = XmlUtils.getInstance(RuntimeEnvironment.getApplication());
        assertNull(xml.getKeyStringValue("VERSION_NAME", null));
        // Each default here is distinct, so a stored value for one of these keys would fail its
        // assert.
        assertEquals(1000, xml.getKeyIntValue("language", 1000));
        assertEquals(0L, xml.getKeyLongValue("PLATFORM_QA", 0L));
        assertTrue(xml.getKeyBooleanValue("FIRST_POA_CONSULT", true));
    }
}
