/*
 * Stores app settings in a private SharedPreferences file, passing most keys or values through
 * Base64Utils.encode on write and Base64Utils.decode on read. Three layouts coexist, and each
 * reader must match its writer or it misses the entry. The PreferenceStore methods (putString, the
 * typed put and get methods, contains and remove) encode both key and value. Named accessors such
 * as user id, login, machine id, drawback date and storage location, plus saveEncryptedString,
 * keep a plain key with an encoded value. The settings flags, saveString, saveBoolean and
 * saveStringNow store plain keys and plain values.
 */
package com.evvifen.student.utils.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evvifen.student.foundation.encoding.Base64Utils;

public class SecurePreferences implements PreferenceStore{



    private SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every setter; each put or remove is followed
     * by apply or commit, so no edit stays pending between calls.
     */
    private SharedPreferences.Editor editor;


    /**
     * Codes stored by setStorageLocation; getStorageLocation falls back to STORAGE_INTERNAL when
     * nothing is stored or the stored text fails to decode or parse.
     */
    public static final int STORAGE_SDCARD = 0x01;
    public static final int STORAGE_INTERNAL = 0x02;


    public SecurePreferences(Context context, String mySharedPreferences) {
        // MODE_PRIVATE limits the file to the calling app.
        preferences = context.getSharedPreferences(mySharedPreferences,
                Context.MODE_PRIVATE);

        editor = preferences.edit();
    }

    private void applyEdits() {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // later read in the same process already sees the change.
        editor.apply();
    }

    @Override
    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        try {
            // Reads with a null default so a missing key can be told apart from a stored value;
            // defaultValue is then returned as given, without decoding.
            String stored = preferences.getString(Base64Utils.encode(key), null);
            return stored == null ? defaultValue : Base64Utils.decode(stored);
        } catch (Exception e) {

        }
        // Reached only when encoding or decoding threw; the failure is dropped without logging,
        // unlike in the typed getters.
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            // The default is passed in encoded form so a missing key decodes and parses the same
            // way as a stored value. With nothing stored, getInt("count", 7) decodes the encoded
            // "7" and returns 7. After putInt("count", 5) it returns 5. Text that is not an
            // integer throws NumberFormatException and yields defaultValue.
            return Integer.parseInt(Base64Utils.decode(preferences.getString(
                    Base64Utils.encode(key),
                    Base64Utils.encode(String.valueOf(defaultValue)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            // Same round trip as getInt; a value written by putInt also reads back here, since
            // both store decimal text.
            return Long.parseLong(Base64Utils.decode(preferences.getString(
                    Base64Utils.encode(key),
                    Base64Utils.encode(String.valueOf(defaultValue)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public long getDrawbackDate() {
        long val = 0L;
        // The key "drawbackDate" is looked up unencoded while the value is decoded, matching
        // setDrawbackDate; a missing key or a value that fails to decode or parse gives 0.
        String date = preferences.getString("drawbackDate", null);
        if (date != null) {
            try {
                date = Base64Utils.decode(date);
                try {
                    Long longVal = Long.valueOf(date);
                    if (longVal != null) {
                        val = longVal.longValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    public void setDrawbackDate(long dD) {
        editor.putString("drawbackDate", Base64Utils.encode(String.valueOf(dD)));
        applyEdits();
    }

    public String getUserId() {
        // A missing key yields an empty string for decode; if decoding throws, an empty string is
        // returned.
        String orig = preferences.getString("user_id", "");
        try {
            return Base64Utils.decode(orig);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    public void setUserId(String id) {
        try {
            editor.putString("user_id", Base64Utils.encode(id));
            applyEdits();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSoftVersionCode(int versionCode) {
        editor.putString("Soft_Ver_Code",
                Base64Utils.encode(String.valueOf(versionCode)));
        applyEdits();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(Base64Utils.decode(preferences
                    .getString(Base64Utils.encode(key), Base64Utils
                            .encode(String.valueOf(defaultValue)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            // Boolean.parseBoolean never throws and returns true only for "true" in any letter
            // case, so stored text that decodes to anything else gives false rather than
            // defaultValue.
            return Boolean.parseBoolean(Base64Utils.decode(preferences
                    .getString(Base64Utils.encode(key), Base64Utils
                            .encode(String.valueOf(defaultValue)))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public boolean isLogin() {
        // A missing key falls back to the plain text "false", not an encoded one. When decoding
        // yields an empty string, the stored text itself is parsed. Boolean.valueOf is true only
        // for "true" ignoring case, and any exception gives false.
        String login = preferences.getString("isLogin", "false");
        try {
            String result = Base64Utils.decode(login);
            if (TextUtils.isEmpty(result)) {
                return Boolean.valueOf(login);
            }
            return Boolean.valueOf(result);
        } catch (Exception e) {
        }
        return false;
    }

    public void setLogin(boolean status) {
        editor.putString("isLogin",
                Base64Utils.encode(String.valueOf(status)));
        applyEdits();
    }

    public int getStorageLocation() {
        // Defaults to STORAGE_INTERNAL (2) both when the key is absent, through the encoded
        // default, and when decoding or parsing fails.
        int i = STORAGE_INTERNAL;

        try {
            String loc = preferences.getString("storage_location"
                    , Base64Utils.encode(String.valueOf(STORAGE_INTERNAL)));
            i = Integer.valueOf(Base64Utils.decode(loc));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public void setStorageLocation(int location) {
        editor.putString("storage_location",
                Base64Utils.encode(String.valueOf(location)));
        applyEdits();

    }


    public String getMachId() {
        try {
            return Base64Utils.decode(preferences.getString("mach_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A decode failure returns null here, whereas getUserId returns an empty string in the
        // same case.
        return null;
    }

    public void setMachId(String machId) {
        editor.putString("mach_id", Base64Utils.encode(machId));
        applyEdits();
    }

    public void saveStringNow(String key, String value) {
        try {
            editor.putString(key, value);
            // commit() writes synchronously on the calling thread, so the value is on disk when
            // this returns; key and value are stored as given, unencoded.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readString(String key) {
        // Plain read with an empty-string default; it pairs with saveString and saveStringNow, not
        // with putString.
        return preferences.getString(key, "");
    }

    public boolean isSettingsDownload() {
        return preferences.getBoolean("settingsDownload", false);
    }

    public void setSettingsDownload(boolean status) {
        try {
            editor.putBoolean("settingsDownload", status);
            applyEdits();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public boolean isSettingsPull() {
        // A flag that was never written reads as true here, unlike settingsDownload and
        // settingLook.
        return preferences.getBoolean("settingsPull", true);
    }

    public void setSettingsPull(boolean status) {
        editor.putBoolean("settingsPull", status);
        applyEdits();
    }

    public boolean isSettingLook() {
        return preferences.getBoolean("settingLook", false);
    }

    public void setSettingLook(boolean status) {
        editor.putBoolean("settingLook", status);
        applyEdits();
    }


    public String readPlainString(String key) {
        return preferences.getString(key, "");
    }

    public void saveString(String key, String str) {
        editor.putString(key, str);
        applyEdits();
    }


    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        applyEdits();
    }

    public void saveEncryptedString(@NonNull String key, String str) {
        // Only the value is encoded and the key stays plain, so the entry is read back with
        // readEncryptedString, and contains or remove do not find it.
        editor.putString(key, Base64Utils.encode(str));
        applyEdits();
    }

    public String readEncryptedString(@NonNull String key) {

        try {
            // A missing key decodes the empty default; any decode failure returns an empty string.
            return Base64Utils.decode(preferences.getString(key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isFirstFullScreen() {
        return preferences.getBoolean("first_full_screen", true);
    }

    public void setFirstFullScreen(boolean flag) {
        editor.putBoolean("first_full_screen", flag);
        applyEdits();
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        editor.putBoolean("auto_play_video", autoPlayVideo);
        applyEdits();
    }

    public boolean isAutoPlayVideo() {
        return preferences.getBoolean("auto_play_video", false);
    }

    @Override
    public void putInt(String key, int value) {
        // Stores decimal text through putString, so key and value are both encoded and getInt
        // parses it back; putInt("n", 42) stores encode("42") under encode("n").
        this.putString(key, String.valueOf(value));
    }

    @Override
    public void putLong(String key, long value) {
        this.putString(key, String.valueOf(value));
    }

    @Override
    public void putFloat(String key, float value) {
        this.putString(key, String.valueOf(value));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // Stores "true" or "false" as encoded text, not as a SharedPreferences boolean, so
        // readBoolean and the settings flag getters do not see it.
        this.putString(key, String.valueOf(value));
    }


    /**
     * Removes an entry written by putString, which lives under the encoded key.
     */
    @Override
    public void remove(String key) {
        try {
            editor.remove(Base64Utils.encode(key));
            applyEdits();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        // Removes every entry in the file, whichever layout wrote it.
        editor.clear();
        applyEdits();
    }

    /**
     * Checks for an entry written by putString, stored under Base64Utils.encode(key).
     */
    @Override
    public boolean contains(String key) {
        return preferences.contains(Base64Utils.encode(key));
    }

    /**
     * A null value removes the entry, as SharedPreferences does.
     */
    @Override
    public void putString(String key, @Nullable String value) {
        editor.putString(Base64Utils.encode(key), value == null ? null : Base64Utils.encode(value));
        applyEdits();
    }

    public boolean isAutoRotateEnabled() {
        // A missing "auto_rotate" entry reads as true.
        return preferences.getBoolean("auto_rotate", true);
    }
}
