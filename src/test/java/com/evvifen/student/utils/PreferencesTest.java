/*
 * Shows that SecurePreferences entries written under plain names are found again under those
 * names, and that putting null into the system encrypted store leaves getString returning its
 * default.
 */
package com.evvifen.student.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.file.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Entries written under encoded keys can be found and cleared under the same names.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void encodedEntriesCanBeFoundAndCleared() {
        SecurePreferences config = CtoApplication.getInstance().getConfig();
        config.putBoolean("settingsIsUpdate", true);
        assertTrue(config.contains("settingsIsUpdate"));

        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsPassword", "secret");
        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsPassword", null);
        // Putting null after a value clears the entry, so the default null comes back.
        assertNull(CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().getString("settingsPassword", null));
    }
}
