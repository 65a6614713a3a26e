/*
 * Exercises feature flags against LocalBackend. The server's "feature_flags" config sets a mode
 * and a store limit, the public Instabug calls add and remove flags, and the manager from
 * FeaturesFlagServiceLocator returns what is stored. Each SDK test starts with its own config and
 * empties the store first, so flags from earlier runs don't leak in. The last test covers the
 * mappers that turn flag JSON into experiment strings and into a key-to-variant object.
 */
package com.instabug.library.featuresflags

import backend.LocalBackend
import com.instabug.library.Instabug
import com.instabug.library.awaitCondition
import com.instabug.library.featuresflags.di.FeaturesFlagServiceLocator
import com.instabug.library.featuresflags.mappers.asJsonObject
import com.instabug.library.featuresflags.mappers.featuresFlagsAsExperiments
import com.instabug.library.featuresflags.mappers.featuresFlagsAsJson
import com.instabug.library.featuresflags.model.IBGFeatureFlag
import com.instabug.library.startSdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureFlagsTest {
    private val backend = LocalBackend().start()
    /**
     * A getter, so each read asks the locator again instead of holding the instance that existed
     * when the test was built.
     */
    private val manager get() = FeaturesFlagServiceLocator.featureFlagsManager

    @After
    fun tearDown() = backend.close()

    private fun startWithFlagsConfig(mode: Int, limit: Int) {
        startSdk(backend, """{"feature_flags":{"mode":$mode,"limit":$limit}}""")
        // Waiting until storeLimit matches the sent limit makes sure the fetched config is applied
        // before any flag is added.
        awaitCondition { FeaturesFlagServiceLocator.featuresFlagsConfigsProvider.storeLimit == limit }
        Instabug.removeAllFeatureFlags()
    }

    @Test
    fun `flags are added trimmed, replaced by key, removed and all removed, over-long ones dropped`() {
        startWithFlagsConfig(mode = 1, limit = 100)

        // Keys are trimmed, so " dark_mode " is stored as "dark_mode"; the 71-character key is not
        // kept, as the expected list shows; "beta" has no variant.
        Instabug.addFeatureFlags(IBGFeatureFlag(" dark_mode ", "on"), IBGFeatureFlag("k".repeat(71), "v"), IBGFeatureFlag("beta"))
        // After trimming the key matches, so this replaces the "on" variant instead of adding a
        // second flag.
        Instabug.addFeatureFlags(IBGFeatureFlag("dark_mode", "off"))
        // Removal trims the key too, so " beta " removes "beta".
        Instabug.removeFeatureFlags(" beta ")

        assertEquals(listOf(IBGFeatureFlag("dark_mode", "off")), manager.getFeatureFlags(1f))
        Instabug.removeAllFeatureFlags()
        assertEquals(emptyList<IBGFeatureFlag>(), manager.getFeatureFlags(1f))
    }

    @Test
    fun `the server's store limit keeps the newest flags`() {
        startWithFlagsConfig(mode = 2, limit = 2)

        // With a limit of 2, adding three flags keeps the last two, "b" and "c"; the keys are
        // sorted because the order of the returned list isn't checked.
        Instabug.addFeatureFlags(IBGFeatureFlag("a"), IBGFeatureFlag("b"), IBGFeatureFlag("c"))

        assertEquals(listOf("b", "c"), manager.getFeatureFlags(1f)!!.map { it.key }.sorted())
    }

    @Test
    fun `the server's mode 0 clears the stored flags`() {
        startWithFlagsConfig(mode = 1, limit = 100)
        Instabug.addFeatureFlags(IBGFeatureFlag("a"))
        val handler = FeaturesFlagServiceLocator.featuresFlagsConfigsHandler

        // Mode 0 clears the stored flags, and switching back to mode 1 right after does not bring
        // "a" back.
        handler.onConfigsReceived(JSONObject("""{"feature_flags":{"mode":0}}"""))
        handler.onConfigsReceived(JSONObject("""{"feature_flags":{"mode":1}}"""))

        assertEquals(emptyList<IBGFeatureFlag>(), manager.getFeatureFlags(1f))
    }

    @Test
    fun `flags are converted to experiments and to a json object`() {
        val flags = JSONArray(listOf(IBGFeatureFlag("a", "1"), IBGFeatureFlag("b")).map { it.asJsonObject() })

        // A flag with a variant becomes "key -> variant" and one without becomes its bare key; in
        // the JSON object the missing variant is written as an empty string.
        assertEquals(listOf("a -> 1", "b"), featuresFlagsAsExperiments(flags))
        assertEquals("""{"a":"1","b":""}""", featuresFlagsAsJson(flags).toString())
    }
}
