/*
 * Exercises AndroidSettingsStore over a SharedPreferences file of its own, always checking a value
 * by building a second store on the same file. Credentials are checked to be stored encrypted
 * while the push SMS keyword is stored in plain text. The other tests cover values in the legacy
 * encryption being rewritten on the first read, and a value encrypted under another salt reading
 * as empty.
 */
package com.calreren.sdk.android

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    // a file of its own: the program, started with the test, opened the app's settings already
    private val preferences = app.getSharedPreferences("settings_test", Context.MODE_PRIVATE)

    @Test fun settingsWrittenAreReadBackByAFreshStoreWithTheCredentialsEncrypted() {
        // The first store writes through its setters; the store built next holds nothing in
        // memory, so its reads come from the file.
        AndroidSettingsStore(app, preferences).apply {
            username = "ann"
            origBrightness = 0.4f
            setLaunchScene(JGOSceneId("offer"), ContentId("c7"), "PROMO")
        }

        val store = AndroidSettingsStore(app, preferences)
        assertEquals(listOf("ann", 0.4f, JGOSceneId("offer"), ContentId("c7")),
            listOf(store.username, store.origBrightness, store.launchSceneId, store.launchContentId))
        // "name" is the preference key behind username; only the raw text is checked, for not
        // containing the plain name.
        assertFalse(preferences.getString("name", null)!!.contains("ann"))
        assertEquals("PROMO", preferences.getString("push_smsKeyword", null))
    }

    @Test fun legacyValuesAreMovedToTheNewEncryptionOnTheFirstRun() {
        // "ann" under the legacy key of this package (the hex MD5 of its name seeding the SHA-1 generator)
        preferences.edit().putString("name", "0682667de1cc4848dde4e73ea47badec").putString("session_key", "not hex").commit()

        // The first read decrypts the legacy value and rewrites it, as the next assertion shows.
        assertEquals("ann", AndroidSettingsStore(app, preferences).username)
        assertNotEquals("0682667de1cc4848dde4e73ea47badec", preferences.getString("name", null))
        // a value that does not decrypt is dropped
        assertFalse(preferences.contains("session_key"))
        // A second fresh store reads the rewritten value, so the move does not break a later run.
        assertEquals("ann", AndroidSettingsStore(app, preferences).username)
    }

    @Test fun aSensitiveValueWrittenUnderAnotherSaltReadsAsEmptyAndClearingRemovesIt() {
        val store = AndroidSettingsStore(app, preferences)
        store.password = "secret"
        val written = preferences.getString("session_key", null)
        // Wiping the file before the next store is built makes that store set itself up from
        // nothing.
        preferences.edit().clear().commit()
        val other = AndroidSettingsStore(app, preferences)
        // ensureLoaded runs before the old ciphertext is put back, so the captured value is one
        // made under the earlier store's salt.
        other.ensureLoaded()
        preferences.edit().putString("session_key", written).commit()

        // A value that does not decrypt reads as "", not null.
        assertEquals("", other.password)
        other.password = null
        assertNull(other.password)
        // Setting null removes the key rather than storing an empty value.
        assertFalse(preferences.contains("session_key"))
    }
}
