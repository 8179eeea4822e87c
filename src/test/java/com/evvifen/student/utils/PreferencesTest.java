package com.evvifen.student.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.utils.file.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the settings screen writes is what the player and the downloads read, under their names.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void settingsSwitchesReachThePlayerAndDownloads() {
        SecurePreferences config = CtoApplication.getInstance().getConfig();
        assertFalse(config.isMobilePlayEnabled());
        config.setLookEnabled(true);
        assertTrue(config.isMobilePlayEnabled());
        assertTrue(config.isMobileAllowed());
        assertTrue(config.isPlayAllowed());

        config.setDownloadEnabled(true);
        assertTrue(config.isMobileDownloadEnabled());
        assertTrue(config.isDownloadInMobileAllowed());
        assertFalse(config.isWifiOnly());

        assertTrue(config.isPushEnabled());
        config.setPushEnabled(false);
        assertFalse(config.isSettingsPull());

        SecurePreferences normal = CtoApplication.getInstance().getNormalPrefs();
        normal.setAutoPlay(true);
        assertTrue(normal.isAutoPlayEnabled());
    }

    @Test
    public void downloadPathTypeIsUnsetUntilChosen() {
        SecurePreferences normal = CtoApplication.getInstance().getNormalPrefs();
        assertEquals(-1, normal.getDownloadPathType());
        normal.setDownloadPathType(SecurePreferences.STORAGE_SDCARD);
        assertEquals(SecurePreferences.STORAGE_SDCARD, normal.getStorageType());
        assertEquals("1", normal.getDownloadPath() + "");
    }

    @Test
    public void encodedEntriesCanBeFoundAndCleared() {
        SecurePreferences config = CtoApplication.getInstance().getConfig();
        config.putBoolean("settingsIsUpdate", true);
        assertTrue(config.contains("settingsIsUpdate"));

        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().putString("settingsPassword", "secret");
        CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().put("settingsPassword", null);
        assertNull(CtoApplication.getInstance().getSystemEncryptedPrefs().getStore().getString("settingsPassword", null));
    }
}
