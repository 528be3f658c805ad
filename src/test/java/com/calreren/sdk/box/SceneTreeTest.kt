/*
 * Builds Scene objects from scene JSON against an in-memory variable repository, a script engine
 * and a stub JGOContext, then reads box attributes with ParserContext.DEFAULT. Property
 * initializers and the init block run in declaration order, so the script services are installed
 * after the engine and globals exist and before any scene is built. scene() sets the screen width
 * to 400 before every build, so each layout number below starts from a 400-wide screen. The tests
 * cover box types and parents, scene and environment variables, percentages, defaults, coercion
 * and clamping, replicators, flex layout, expressions that follow their inputs, and error
 * reporting.
 */
package com.calreren.sdk.box

import com.calreren.sdk.MemoryDatabase
import com.calreren.sdk.QuietLogger
import com.calreren.sdk.memoryRepository
import com.calreren.sdk.installScriptServices
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.SoundPoolFactory
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_HEIGHT
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_LEFT
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_TOP
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_BOUNDS_WIDTH
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.JGOAndroidLocalization
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.infra.LocaleManager
import com.calreren.sdk.infra.PlatformWrapper
import com.calreren.sdk.infra.SceneLifecycleMonitor
import com.calreren.sdk.jslite.FilterRegistry
import com.calreren.sdk.jslite.JsLiteContext
import com.calreren.sdk.jslite.ScriptEngine
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.network.models.JGOSceneResponseModel
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.parsers.BoundsProvider
import com.calreren.sdk.parsers.DeviceInfo
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.persistent.FontFamilyFactory
import com.calreren.sdk.persistent.GlobalSettingsStore
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.util.JGOTypeConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SceneTreeTest {
    /**
     * Root is 100% wide with 10 padding each side; title gives its font size and opacity as
     * strings, glow gives an out-of-range opacity and an unconvertible width, and audioEnabled is
     * ENV-scoped.
     */
    private val sceneJson = """
        {"success": true, "data": {"id": "home", "ttl": 300,
         "rootBox": {"type": "box", "width": "100%", "paddingLeft": 10, "paddingRight": 10, "children": [
             {"type": "text", "id": "title", "text": "Hello", "fontSize": "14", "opacity": "0.5", "width": 120, "left": "25%"},
             {"type": "image", "id": "logo", "imageSource": "logo.png", "width": "50%", "paddingLeft": 5, "paddingRight": 5},
             {"type": "gradient", "id": "glow", "startColor": "#ff0000", "opacity": 3, "width": "wide"},
             {"type": "flex", "id": "row", "children": [{"type": "switch", "id": "toggle", "formId": "f"}]}
         ]},
         "variables": {"greeting": {"type": "string", "defaultValue": "hi"},
                       "audioEnabled": {"scope": "ENV", "type": "boolean"}}}}
    """

    private val logger = QuietLogger
    private val database = MemoryDatabase()
    private val converter = JGOTypeConverter(DateParser(), logger)
    private val repository = memoryRepository(database, logger, converter)
    /**
     * ScreenMetrics holds the screen width variable the percentages are resolved against.
     */
    private val screen = ScreenMetrics(logger, repository)

    /** The app's globals as the container keeps them: stored values in a store the scripts read as "global". */
    private val storedGlobals = object : FontFamilyFactory {
        val values = HashMap(mapOf("brand" to ListPreferenceValue("^company")))
        override val varKeys get() = values.keys
        override fun readVariable(key: String) = values[key]
        override fun clear() = values.clear()
        override fun writeAll(values: Map<String, ListPreferenceValue>) = this.values.putAll(values)
    }
    private val filters = FilterRegistry()
    /**
     * Only warn is overridden; everything else goes to QuietLogger, so logged holds exactly the
     * warnings the last test checks.
     */
    private val logged = mutableListOf<String>()
    private val engine = ScriptEngine(
        object : AppLogger by logger {
            override fun warn(tag: String, e: Throwable?, message: () -> Any) { logged += message().toString() }
        },
        filters, JsLiteContext(repository),
    )
    private val globals = SceneGlobals(ShutdownCoroutineHolder())
    /**
     * Ties the stored globals to the engine and scene globals; updateValues on it replaces a
     * global later.
     */
    private val globalValues = VariableManager(ShutdownCoroutineHolder(), storedGlobals, BoxServices(logger, converter), engine, globals)

    init {
        // The environment variable the "brand" expression reads, starting as "Acme".
        repository.createInstanceVariable("company", StringType, "Acme")
        // as the container installs them once the locale manager exists
        val app = RuntimeEnvironment.getApplication()
        val localization = PlatformWrapper(JGOAndroidLocalization(app), DateParser())
        val locale = LocaleManager(repository, localization, GlobalSettingsStore(database))
        // One stub serves as bounds, device info and scene root: a 400 by 800 area at the origin,
        // no device token and no root scene.
        val device = object : BoundsProvider, DeviceInfo, JGOSceneRoot {
            override fun top(context: ParserContext) = 0f
            override fun left(context: ParserContext) = 0f
            override fun width(context: ParserContext) = 400f
            override fun height(context: ParserContext) = 800f
            override fun deviceToken(): String? = null
            override val rootScene: Scene? = null
        }
        val tree = JGOTreeObjectLookup(repository, device, device, globals, device)
        installScriptServices(engine, repository, converter, locale, tree)
    }

    /** The services of the scene: only the variables, the clock, the logger and the image lookups are used. */
    private val context = object : JGOContext {
        override val variables = repository
        override val clock = repository.timeSource
        override val uiScope = CoroutineScope(Dispatchers.Unconfined)
        override val uiState get() = error("not used")
        override val sceneLifecycleMonitor = SceneLifecycleMonitor()
        override val reporter get() = error("not used")
        override val expressionParser = engine
        override val nodeContext = BoxServices(logger, converter)
        // Prefixes every image path with a fixed host.
        override val resolver = object : UrlFactory {
            override fun resolve(url: String) = "https://cdn.example/$url"
        }
        override val imageSizes = object : ImageSizeRepository {
            // Only paths ending in logo.png have a size, 64 by 32, which is where the logo's
            // natural width of 64 comes from.
            override fun resolve(url: String) = if (url.endsWith("logo.png")) ImageSize(64, 32) else null
        }
        override val animator get() = error("not used")
        override val animationSizes get() = error("not used")
        override val sceneRepository get() = error("not used")
        override val actionQueue get() = error("not used")
        override val executor get() = error("not used")
        override val textMeasurer get() = error("not used")
        override val layoutTracker get() = error("not used")
        override val lifecycleEvents = LifecycleEvents()
        override val audio = object : JGOAudio { override val isSoundOn = true; override val enabled = EventChannel<Boolean>() }
        override val soundPoolFactory = SoundPoolFactory { error("not used") }
    }

    /**
     * Resets the screen width to 400 before decoding, so percentages always start from the same
     * screen.
     */
    private fun scene(json: String = sceneJson): Scene {
        screen.width.setValue(400f, true, true)
        val model = JsonParser.json.decodeFromString(JGOSceneResponseModel.serializer(), json).data!!
        val template = JGOSceneTemplate(model, null, 0L, PropertyCode("amcr"))
        return Scene(template, template.sceneId, null, context, screen)
    }

    /**
     * Searches the whole subtree; first throws if no box has that id.
     */
    private fun Box.child(id: String) = getChildBoxes(ParserContext.DEFAULT, recursive = true).first { it.id == id }

    /**
     * The !! fails the test if the box has no such attribute rather than passing on null.
     */
    private fun Box.value(key: JGONodeAttributeKey) = getAttribute(key)!!.evaluate(ParserContext.DEFAULT)

    /**
     * Wraps a root box in the smallest scene response, with scene id "s" and no variables.
     */
    private fun rootOf(rootBox: String) = scene("""{"success": true, "data": {"id": "s", "rootBox": $rootBox}}""").layoutRoot

    /**
     * Bounds come back in the order left, top, width, height.
     */
    private fun Box.bounds() = listOf(BOX_BOUNDS_LEFT, BOX_BOUNDS_TOP, BOX_BOUNDS_WIDTH, BOX_BOUNDS_HEIGHT).map { value(it) }

    @Test fun aSceneJsonBecomesItsBoxTreeWithItsVariables() {
        val scene = scene()
        val root = scene.layoutRoot

        assertTrue(root is ContainerBox)
        assertEquals(listOf("title", "logo", "glow", "row"), root.children.map { it.id })
        assertEquals(
            listOf(TextBox::class, DefaultViewBox::class, GradientBox::class, JGOFlexBox::class),
            root.children.map { it::class },
        )
        val toggle = root.child("toggle")
        assertTrue(toggle is SwitchBox)
        // The switch's parent is the flex row, not the root, so parents follow the nesting.
        assertSame(root.child("row"), toggle.parentBox)

        assertEquals("Hello", root.child("title").value(JGONodeAttributeKey.TEXTBOX_TEXT))
        assertEquals("#ff0000", root.child("glow").value(JGONodeAttributeKey.GRADIENTBOX_START_COLOR))
        assertEquals(64, root.child("logo").value(JGONodeAttributeKey.IMAGEBOX_NATURAL_WIDTH))
        assertEquals("f", toggle.value(JGONodeAttributeKey.FORMFIELDBOX_FORMID))

        // scene variables: an ENV-scoped one is the environment variable, the others are the scene's
        val audio = scene.getVariable("audioEnabled")!!
        // An ENV-scoped scene variable is the repository's own variable object, not a copy.
        assertSame(repository.getVariable("audioEnabled"), audio.variable)
        val greeting = scene.getVariable("greeting")!!
        assertEquals(JGOVariableSource.NONE, greeting.variable.source)
        // A scene variable is keyed under its scene id, "home.greeting", and never enters the
        // repository.
        assertEquals(VariableName("home.greeting"), greeting.variable.key)
        assertNull(repository.getVariable("greeting"))
        assertEquals("hi", greeting.defaultValue?.value)
        greeting.variable.setValue("hello", true, true)
        assertEquals("hello", scene.getVariable("greeting")!!.variable.value)
    }

    @Test fun attributesApplyPercentagesDefaultsAndCoercion() {
        val root = scene().layoutRoot
        val title = root.child("title")
        val logo = root.child("logo")
        val glow = root.child("glow")

        // percentages of what the parent offers, less the box's own padding
        assertEquals(380f, root.value(JGONodeAttributeKey.BOX_BOUNDS_WIDTH))
        // 50% of the root's 380 is 190, less the logo's own 5 + 5 padding gives 180.
        assertEquals(180f, logo.value(JGONodeAttributeKey.BOX_BOUNDS_WIDTH))
        // defaults where the spec says nothing
        assertEquals(1.0, logo.value(JGONodeAttributeKey.BOX_OPACITY))
        assertEquals("#00000000", logo.value(JGONodeAttributeKey.BOX_BG_COLOR))
        assertEquals(0f, title.value(JGONodeAttributeKey.BOX_PADDING_LEFT))
        // 25% of 380 gives the title a left of 95.
        assertEquals(95f, title.value(BOX_BOUNDS_LEFT))
        // coercion to the attribute's type, and clamping to its range
        assertEquals(0.5, title.value(JGONodeAttributeKey.BOX_OPACITY))
        // "0.5" becomes the double 0.5 and "14" the integer 14.
        assertEquals(14, title.value(JGONodeAttributeKey.FONT_SIZE))
        assertEquals(120f, title.value(JGONodeAttributeKey.BOX_BOUNDS_WIDTH))
        // An opacity of 3 is clamped to 1.0.
        assertEquals(1.0, glow.value(JGONodeAttributeKey.BOX_OPACITY))
        // a value that does not convert falls back to the default
        assertEquals(0f, glow.value(JGONodeAttributeKey.BOX_BOUNDS_WIDTH))
        // named values: a radial gradient centred in 100x50 reaches its farthest side at 50
        val radial = rootOf("""{"type": "radial_gradient", "width": 100, "height": 50, "radius": "farthest-side"}""")
        // Centred at (50, 25), the nearest box edge horizontally is 50 away, so the radius comes
        // out as 50.
        assertEquals(50f, radial.value(JGONodeAttributeKey.GRADIENTBOX_RADIUS))
    }

    @Test fun aChangeOfWhatAnAttributeReadMakesItEvaluateAgain() {
        val root = scene().layoutRoot
        val logo = root.child("logo")
        assertEquals(180f, logo.value(JGONodeAttributeKey.BOX_BOUNDS_WIDTH))

        // Widening the screen changes the width both boxes read, so no explicit refresh is needed.
        screen.width.setValue(600f, true, true)

        assertEquals(580f, root.value(JGONodeAttributeKey.BOX_BOUNDS_WIDTH))
        // 600 − 20 = 580 for the root; 50% of 580 is 290, less 10 padding gives 280.
        assertEquals(280f, logo.value(JGONodeAttributeKey.BOX_BOUNDS_WIDTH))
    }

    @Test fun aReplicatorBuildsItsTemplateForEachItemOfItsData() {
        // A 200-wide replicator with auto height and a 30-high template at 50% width.
        val list = rootOf("""{"type": "replicator", "width": 200, "height": "auto", "replicationData": ["a", "b", "c"],
            "replicationTemplate": {"type": "box", "id": "item", "width": "50%", "height": 30}}""") as JGOReplicatorBox

        assertEquals(listOf("a", "b", "c"), list.children.map { it.parameters.replicantSpec!!.data })
        // Copies stack at 30-point steps: 0, 30, 60.
        assertEquals(listOf(0f, 30f, 60f), list.children.map { it.value(BOX_BOUNDS_TOP) })
        // The second copy is 50% of 200, so 100 wide, at top 30.
        assertEquals(listOf(0f, 30f, 100f, 30f), list.children[1].bounds())
        // Auto height sums the copies: 3 × 30 = 90.
        assertEquals(90f, list.value(BOX_BOUNDS_HEIGHT))

        // Replacing the data rebuilds the copies: two items now, indexed 0 and 1, and the height
        // drops to 2 × 30 = 60.
        list.setAttribute(JGONodeAttributeKey.REPLICATORBOX_REPLICATION_DATA, listOf("x", "y"))

        assertEquals(listOf(0, 1), list.children.map { it.parameters.replicantSpec!!.index })
        assertEquals(60f, list.value(BOX_BOUNDS_HEIGHT))
    }

    @Test fun aFlexRowPlacesItsShownChildren() {
        // A 300 by 50 row centring its children across; the hidden box takes no space.
        val row = rootOf("""{"type": "flex", "width": 300, "height": 50, "alignItems": "center", "children": [
            {"type": "box", "id": "a", "width": 50, "height": 20},
            {"type": "box", "id": "hidden", "width": 50, "height": 20, "visible": false},
            {"type": "box", "id": "b", "width": 50, "height": 20, "alignSelf": "stretch"},
            {"type": "box", "id": "c", "width": 50, "height": 20, "flexGrow": 1}]}""")

        // Centred: a's top is (50 − 20) / 2 = 15.
        assertEquals(listOf(0f, 15f, 50f, 20f), row.child("a").bounds())
        // b follows a at 50; stretch makes it the row's full 50 high at top 0.
        assertEquals(listOf(50f, 0f, 50f, 50f), row.child("b").bounds())
        // c starts after 100 and grows by the free 300 − 150 = 150 to 200 wide.
        assertEquals(listOf(100f, 15f, 200f, 20f), row.child("c").bounds())
        assertEquals(listOf(0f, 0f, 0f, 0f), row.child("hidden").bounds())
    }

    @Test fun justifyContentAndDirectionSpaceTheChildrenOfAFlexRow() {
        val row = rootOf("""{"type": "flex", "width": 300, "height": 50, "children": [
            {"type": "box", "id": "a", "width": 50, "height": 20}, {"type": "box", "id": "b", "width": 100, "height": 20}]}""")
        // a is 50 and b 100 wide, leaving 150 free; e.g. space_around gives 37.5 on each side of
        // each box, so b sits at 37.5 + 50 + 75 = 162.5, and space_evenly splits 150 into three
        // gaps of 50.
        val cases = mapOf(
            "flex_start" to listOf(0f, 50f), "center" to listOf(75f, 125f), "flex_end" to listOf(150f, 200f),
            "space_between" to listOf(0f, 200f), "space_around" to listOf(37.5f, 162.5f), "space_evenly" to listOf(50f, 150f),
        )
        for ((justify, lefts) in cases) {
            row.setAttribute(JGONodeAttributeKey.FLEXBOX_JUSTIFY_CONTENT, justify)
            // The case name is the assertion message, so a failure tells which value broke.
            assertEquals(justify, lefts, listOf(row.child("a").value(BOX_BOUNDS_LEFT), row.child("b").value(BOX_BOUNDS_LEFT)))
        }
        row.setAttribute(JGONodeAttributeKey.FLEXBOX_JUSTIFY_CONTENT, "flex_start")
        row.setAttribute(JGONodeAttributeKey.FLEXBOX_DIRECTION, "row_reverse")
        // Reversed, a ends at the right edge, 300 − 50 = 250, and b sits before it at 250 − 100 =
        // 150.
        assertEquals(listOf(250f, 150f), listOf(row.child("a").value(BOX_BOUNDS_LEFT), row.child("b").value(BOX_BOUNDS_LEFT)))
        row.setAttribute(JGONodeAttributeKey.FLEXBOX_DIRECTION, "column")
        // As a column, b sits below a at top 20 and spans the full 300 width.
        assertEquals(listOf(0f, 20f, 300f, 20f), row.child("b").bounds())
    }

    @Test fun expressionsReadVariablesAndOtherBoxesAndFollowTheirChanges() {
        // title is named "title", so caption reaches it as parent.title; its width is 120 / 2 =
        // 60, and its opacity is 0.5 while the name is Ann.
        val scene = scene("""{"success": true, "data": {"id": "s", "variables": {"name": {"type": "string", "defaultValue": "Ann"}},
            "rootBox": {"type": "box", "width": 400, "children": [
                {"type": "text", "id": "title", "name": "title", "text": "^'Hi ' + scene.vars.name", "width": 120},
                {"type": "text", "id": "caption", "text": "^global.brand + ': ' + parent.title.text",
                 "width": "^parent.title.width / 2", "opacity": "^scene.vars.name == 'Ann' ? 0.5 : 1"}]}}}""")
        val title = scene.layoutRoot.child("title")
        val caption = scene.layoutRoot.child("caption")
        assertEquals("Hi Ann", title.value(JGONodeAttributeKey.TEXTBOX_TEXT))
        assertEquals(listOf("Acme: Hi Ann", 60f, 0.5), listOf(JGONodeAttributeKey.TEXTBOX_TEXT, BOX_BOUNDS_WIDTH, JGONodeAttributeKey.BOX_OPACITY).map { caption.value(it) })

        // Changing the scene variable alone makes both texts and the opacity evaluate again.
        scene.getVariable("name")!!.variable.setValue("Bob", true, true)
        assertEquals("Hi Bob", title.value(JGONodeAttributeKey.TEXTBOX_TEXT))
        // The ternary's 1 is coerced to the double 1.0.
        assertEquals(listOf("Acme: Hi Bob", 1.0), listOf(JGONodeAttributeKey.TEXTBOX_TEXT, JGONodeAttributeKey.BOX_OPACITY).map { caption.value(it) })

        // the global is an expression over an environment variable; then the globals are replaced
        repository.getVariable("company")!!.setValue("Zed", true, true)
        // "Acme" becomes "Zed" through the brand expression without touching the globals.
        assertEquals("Zed: Hi Bob", caption.value(JGONodeAttributeKey.TEXTBOX_TEXT))
        // updateValues replaces the brand expression with the plain value "Q".
        globalValues.updateValues(mapOf("brand" to "Q"))
        assertEquals("Q: Hi Bob", caption.value(JGONodeAttributeKey.TEXTBOX_TEXT))
    }

    @Test fun aDoubleCaretIsTextAndABadExpressionIsReportedAndGivesTheDefault() {
        // A leading double caret escapes to a literal caret; a caret anywhere else is plain text.
        val root = rootOf("""{"type": "box", "children": [{"type": "text", "id": "escaped", "text": "^^caret"},
            {"type": "text", "id": "plain", "text": "a ^ b"}, {"type": "text", "id": "bad", "text": "^nope(1)", "fontSize": "^'big'"}]}""")
        assertEquals(listOf("^caret", "a ^ b"), listOf("escaped", "plain").map { root.child(it).value(JGONodeAttributeKey.TEXTBOX_TEXT) })
        val bad = root.child("bad")
        // The unknown function leaves the text null, and the font size "big" does not convert, so
        // it takes the default 12.
        assertEquals(listOf(null, 12), listOf(JGONodeAttributeKey.TEXTBOX_TEXT, JGONodeAttributeKey.FONT_SIZE).map { bad.value(it) })
        // single() fails if more than one warning was logged, so the font size's failed conversion
        // logs nothing.
        assertTrue(logged.single(), logged.single().startsWith("Error evaluating ") && logged.single().endsWith(".text: Unknown function: null"))
    }
}
