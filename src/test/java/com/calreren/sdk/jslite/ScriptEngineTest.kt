/*
 * Evaluates JavaScript-like expression text with ScriptEngine over an in-memory repository whose
 * clock is fixed at NOW, with script services installed in init. An evaluation runs either in
 * ParserContext.DEFAULT or in the context titleContext builds from a real Scene, where this,
 * parent, scene and env resolve against a text box. The tests pin result types (Long, Double, Int,
 * Float), the edges of builtins, the data, date, number and upper-case function sets, and the
 * failure messages. Property initialisers and init run in declaration order, so engine and
 * repository exist before init and sceneContext exists before titleContext uses it.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.MemoryDatabase
import com.calreren.sdk.memoryRepository
import com.calreren.sdk.installScriptServices
import com.calreren.sdk.box.JGOAudio
import com.calreren.sdk.infra.LifecycleEvents
import com.calreren.sdk.infra.SoundPoolFactory
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.box.BoxServices
import com.calreren.sdk.box.ImageSize
import com.calreren.sdk.box.ImageSizeRepository
import com.calreren.sdk.box.JGOContext
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.ScreenMetrics
import com.calreren.sdk.box.UrlFactory
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.SceneLifecycleMonitor
import com.calreren.sdk.network.models.JGOSceneResponseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.InfraSettings
import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.infra.JGOSceneRoot
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.parsers.BoundsProvider
import com.calreren.sdk.parsers.DeviceInfo
import com.calreren.sdk.parsers.GlobalObject
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.util.DistanceResult
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.Timestamp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptEngineTest {
    /**
     * Gathers warn messages and reported exception messages only; other levels are dropped, so the
     * last test sees exactly what one logged failure produced.
     */
    private val logged = mutableListOf<String>()
    private val logger = object : AppLogger {
        override fun verbose(tag: String, message: () -> Any) {}
        override fun debug(tag: String, e: Throwable?, message: () -> Any) {}
        override fun warn(tag: String, e: Throwable?, message: () -> Any) { logged += message().toString() }
        override fun error(tag: String, e: Throwable?, message: () -> Any) {}
        override fun reportContent(e: Throwable) { logged += e.message.orEmpty() }
    }
    private val database = MemoryDatabase()
    private val converter = JGOTypeConverter(DateParser(), logger)
    /**
     * The repository's clock returns NOW, so "now" in date functions is fixed: formatDate(-1, ...)
     * gives "Nov 14, 2023" in UTC and prettyDate(-1, ...) gives "Today".
     */
    private val repository = memoryRepository(database, logger, converter) { NOW }
    private val filters = FilterRegistry()
    /**
     * The engine's context reads variables from the same repository as init and the scene.
     */
    private val engine = ScriptEngine(logger, filters, JsLiteContext(repository))

    init {
        // as the container installs them once the locale manager exists
        val locale = InfraSettings { JGOLocale("en", "US") }
        // The lookup pairs the repository with the companion objects: env.width 400,
        // env.device_token "token-1", and global.x as "global x".
        val tree = JGOTreeObjectLookup(repository, SCREEN, DEVICE, GLOBALS, ROOT)
        installScriptServices(engine, repository, converter, locale, tree)
        // Read by name as "Hello {name}" and by fmtTxt, which fills {name}.
        repository.createInstanceVariable("welcome", StringType, "Hello {name}")
    }

    /**
     * titleContext sets the width to 400 before building the scene, so percentages resolve against
     * it: the logo at 50% is 200.
     */
    private val screen = ScreenMetrics(logger, repository)
    /**
     * Supplies only what building and laying out a Scene needs; members that throw "not used" fail
     * the test at once if any path touches them.
     */
    private val sceneContext = object : JGOContext {
        override val variables = repository
        override val clock = repository.timeSource
        // Unconfined runs launched coroutines at once on the calling thread, so scene work
        // finishes before evaluation.
        override val uiScope = CoroutineScope(Dispatchers.Unconfined)
        override val uiState get() = error("not used")
        override val sceneLifecycleMonitor = SceneLifecycleMonitor()
        override val reporter get() = error("not used")
        override val expressionParser = engine
        override val nodeContext = BoxServices(logger, converter)
        override val resolver = object : UrlFactory {
            override fun resolve(url: String) = url
        }
        override val imageSizes = object : ImageSizeRepository {
            override fun resolve(url: String): ImageSize? = null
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

    /** A scene of a text, an image and a form switch; evaluations read it as its title box. */
    private fun titleContext(): ParserContext {
        screen.width.setValue(400f, true, true)
        val json = """
            {"success": true, "data": {"id": "home", "ttl": 300,
             "rootBox": {"type": "box", "width": "100%", "children": [
                 {"type": "text", "id": "title", "name": "title", "text": "Hello", "width": 120},
                 {"type": "image", "id": "logo", "name": "logo", "width": "50%"},
                 {"type": "switch", "id": "toggle", "formId": "f"}]},
             "variables": {"greeting": {"type": "string", "defaultValue": "hi"}}}}
        """
        // Decodes the response envelope; data!! fails the test if the JSON has no data.
        val model = JsonParser.json.decodeFromString(JGOSceneResponseModel.serializer(), json).data!!
        val template = JGOSceneTemplate(model, null, 0L, PropertyCode("amcr"))
        val scene = Scene(template, template.sceneId, null, sceneContext, screen)
        // The title box is looked up among the root box's direct children by id.
        val title = scene.layoutRoot.children.first { it.id == "title" }
        // Pairing the title box with its text attribute makes it "this" for evaluations, so
        // this.text gives "Hello".
        return ParserContext(stack = listOf(title to JGONodeAttributeKey.TEXTBOX_TEXT))
    }

    /**
     * With logErrors false a failure throws, which the last test relies on; with true it is logged
     * and the result is null.
     */
    private fun eval(source: String, context: ParserContext = ParserContext.DEFAULT): Any? = engine.evaluate(source, context, logErrors = false)

    @Test
    fun operatorsLiteralsMembersAndIndexes() {
        // Integer arithmetic stays Long (1 + 2 * 3 is 7L), while division gives Double 3.5, adding
        // to a string concatenates and 5 % 0 is NaN.
        assertEquals(7L, eval("1 + 2 * 3"))
        assertEquals(3.5, eval("7 / 2"))
        assertEquals("a1", eval("'a' + 1"))
        assertEquals(Double.NaN, eval("5 % 0"))
        assertEquals(true, eval("10 % 4 == 2 && !(3 < 2)"))
        // Equality is loose: 1 == '1' holds, but null == 0 does not.
        assertEquals(listOf(true, false), listOf(eval("1 == '1'"), eval("null == 0")))
        assertEquals("yes", eval("2 > 1 ? 'yes' : 'no'"))
        assertEquals("x", eval("{a: [1, 2, {b: 'x'}]}.a[2].b"))
        // The spread puts 2 and 3 into the outer array, so index 2 is 3L.
        assertEquals(3L, eval("[1, ...[2, 3]][2]"))
    }

    @Test
    fun stringAndArrayMethodsMathBuiltinsAndUrls() {
        assertEquals("AB", eval("' ab '.trim().toUpperCase()"))
        // split keeps empty pieces; a limit of 2 keeps the first two, and an empty separator
        // splits into characters.
        assertEquals(listOf("a", "b", "", "c"), eval("'a,b,,c'.split(',')"))
        assertEquals(listOf(listOf("a", "b"), listOf("a", "b")), listOf(eval("'a,b,,c'.split(',', 2)"), eval("'abc'.split('', 2)")))
        assertEquals("  x", eval("'x'.padStart(3)"))
        assertEquals(listOf(1L, 2L, 3L), eval("[3, 1, 2].sort()"))
        // Boolean and Number work as functions: filter drops 0 and '', and map(Number) gives
        // Longs.
        assertEquals(listOf(1L, "a"), eval("[0, 1, '', 'a'].filter(Boolean)"))
        assertEquals(listOf(1L, 2L), eval("['1', '2'].map(Number)"))
        assertEquals(true, eval("['a', 1].some(isNaN)"))
        assertEquals("2-3", eval("[1, 2, 3].slice(-2).join('-')"))
        assertEquals("3.14", eval("(3.14159).toFixed(2)"))
        // max of Longs stays Long, pow gives Double 1024.0, and round(2.5) rounds up to 3L.
        assertEquals(listOf(5L, 1024.0, 3L), eval("[Math.max(1, 5, 3), Math.pow(2, 10), Math.round(2.5)]"))
        // parseInt gives an Int (255 here), not a Long; typeOf gives the Kotlin type name.
        assertEquals(listOf(255, 1.5, "12", "Long"), eval("[parseInt('ff', 16), parseFloat('1.5'), String(12), typeOf(1)]"))
        assertEquals("2", eval("URL('https://a.com:8080/p?x=1&y=2').searchParams.get('y')"))
        assertEquals("a.com:8080", eval("URL('https://a.com:8080/p').host"))
    }

    @Test
    fun builtinsGiveWhatJavaScriptGivesAtTheirEdges() {
        // A negative start past the length clamps to 0, so the whole string is kept.
        assertEquals("hello", eval("'hello'.slice(-10)"))
        assertEquals("1234567.89", eval("(1234567.89).toFixed(2)"))
        // Floor and ceiling of a large value stay exact Longs, one apart.
        assertEquals(listOf(1_700_000_000_000L, 1_700_000_000_001L), eval("[Math.floor(1700000000000.5), Math.ceil(1700000000000.5)]"))
        // Radix 0 is read as 10; radix 37 is out of range and gives NaN.
        assertEquals(listOf(10, Double.NaN), eval("[parseInt('10', 0), parseInt('10', 37)]"))
        assertEquals(3L, eval("Math.min(5, 'x', 3)"))
        assertEquals(listOf("https:", ""), eval("[URL('https://a.com/p').protocol, URL('https://a.com/p').hash]"))
        // 5 km is shown in miles for en-GB: 5 / 1.609344 is 3.10686, shown as "3.107 mi".
        assertEquals("3.107 mi", eval("Distance(5, 'km').toLocaleString('en-GB')"))
    }

    @Test
    fun namesReadVariablesAndBoxAttributes() {
        assertEquals("Hello {name}", eval("welcome"))
        val title = titleContext()
        assertEquals("Hello", eval("this.text", title))
        // scene.vars reads the scene's declared variables, here the default "hi".
        assertEquals("hi", eval("scene.vars.greeting", title))
        // The root is 100% of 400 and the logo 50% of that, so 200f, a Float.
        assertEquals(200f, eval("parent.logo.width", title))
    }

    @Test
    fun dataFunctions() {
        // Numeric text is coerced, and the sum is a Double: 1 + 2 + 3 + 4 gives 10.0.
        assertEquals(10.0, eval("sum([1, 2], 3, '4')"))
        // Counts down from 5 to 1 by 2, giving Ints 5, 3, 1.
        assertEquals(listOf(5, 3, 1), (eval("range(5, 1, 2)") as Iterable<*>).toList())
        assertEquals(listOf(listOf(1L, 2L), listOf(3L)), eval("chunk([1, 2, 3], 2)"))
        assertEquals(listOf("a", "", "b"), eval("split('a,,b', ',')"))
        assertEquals(listOf(mapOf("a" to 2L), mapOf("a" to 3L)), eval("filter([{a: 1}, {a: 2}, {a: 3}], 'a', '>=', 2)"))
        // A null field compares each whole element; icontains ignores case, so 'C' matches "cd".
        assertEquals(listOf("cd"), eval("filter(['ab', 'cd'], null, 'icontains', 'C')"))
        assertEquals(listOf(mapOf("a" to 1L), mapOf("a" to 2L), mapOf("a" to 3L)), eval("orderBy([{a: 3}, {a: 1}, {a: 2}], 'a')"))
        assertEquals(listOf(1L, 2L), eval("distinct([1, 2, 1])"))
        assertEquals("y", eval("associateBy([{k: 'x'}, {k: 'y'}], 'k').y.k"))
        // Each row holds indexes: [0, 1] picks colors[0] "red" and sizes[1] "L".
        assertEquals(listOf(mapOf("color" to "red", "size" to "L")), eval("inflate({rows: [[0, 1]], colors: ['red', 'blue'], sizes: ['S', 'L']}, 'rows', 'color', 'size')"))
        assertEquals(listOf(12L, true, 5), eval("[coerce('12', 'number'), isMemberOf('a,b', 'b'), fetch('{\"a\": 5}', 'a')]"))
        // Maps whose read matches true are kept; the non-map 3 passes through.
        assertEquals(listOf(mapOf("read" to true), 3L), eval("filterRead([{read: true}, {read: false}, 3], true)"))
    }

    @Test
    fun dateFunctions() {
        assertEquals("2024-03-05 10:20", eval("formatDate('2024-03-05T10:20:00Z', 'Y-m-d H:i', 'UTC')"))
        assertEquals("Nov 14, 2023", eval("formatDate(-1, '{\"dateStyle\": \"medium\"}', 'UTC')"))
        // 5 March 2024 at midnight UTC is 1709596800000 ms.
        assertEquals(Timestamp(1_709_596_800_000), eval("parseDate('05/03/2024', 'd/m/Y', 'UTC')"))
        // One day after 31 January 2024 is 1 February, 1706745600000 ms.
        assertEquals(Timestamp(1_706_745_600_000), eval("addPeriod('2024-01-31T00:00:00Z', 'P1D', 'UTC')"))
        // The later date comes first and the parts come out positive, as Ints: 2 months and 3
        // hours.
        assertEquals(
            mapOf("months" to 2, "days" to 0, "hours" to 3, "minutes" to 0, "seconds" to 0),
            eval("periodBetween('2024-03-01T03:00:00Z', '2024-01-01T00:00:00Z', 'UTC')"),
        )
        assertEquals(listOf(true, false), eval("[isBefore('2024-01-01', '2024-02-01'), isAfter('2024-01-01', '2024-02-01')]"))
        assertEquals("Today", eval("prettyDate(-1, 'Y-m-d', 'UTC')"))
    }

    @Test
    fun numberAndTextFunctions() {
        assertEquals("1,234.5", eval("formatNumber(1234.5)"))
        assertEquals("$1,234.50", eval("formatNumber(1234.5, 'currency')"))
        // de-DE groups with '.' and uses ',' for decimals; one fraction digit rounds .567 to .6.
        assertEquals("1.234,6", eval("(1234.567).toLocaleString('de-DE', {maximumFractionDigits: 1})"))
        assertEquals("3.107 mi", eval("Distance(5, 'km').toLocaleString('en-US')"))
        assertEquals("+1 201-555-0123", eval("formatPhone('2015550123', 'international', 'US')"))
        assertEquals("Ann has 3", eval("formatMessage('{0} has {1}', ['Ann', 3])"))
        assertEquals("Hello Ann", eval("fmtTxt('welcome', {name: 'Ann'})"))
        // With an empty search text the replacement goes between characters, giving "a-b-c".
        assertEquals("a-b-c", eval("stringReplace('abc', '', '-')"))
        assertEquals("a%20b%26c", eval("encodeUriComponent('a b&c')"))
        // One degree of longitude on the equator is about 111.19 km, which is 69.09 miles, checked
        // to within 0.01.
        assertEquals(69.09, (eval("haversine({lat: 0, lng: 0}, {lat: 0, lng: 1})") as DistanceResult).value.toDouble(), 0.01)
        assertEquals(true, eval("versionIsAtLeast('1.0')"))
    }

    @Test
    fun olderFunctionSet() {
        // EVAL coerces like coerce, COUNT gives an Int, and AS_LIST flattens the list and appends
        // the extra argument.
        assertEquals(listOf(12L, 2, listOf(1L, 2L, 3L)), eval("[EVAL('12', 'number'), COUNT([1, 2]), AS_LIST([1, 2], 3)]"))
        // The path's last segment indexes the list: b[1] is 6.
        assertEquals(6, eval("GET('{\"a\": {\"b\": [5, 6]}}', 'a.b.1')"))
        assertEquals("a-b-c", eval("GETFIRST('abc', '', '-')"))
        // Groups are equal-valued elements, in order of first appearance.
        assertEquals(listOf(listOf(mapOf("c" to "x"), mapOf("c" to "x")), listOf(mapOf("c" to "y"))), eval("GROUP([{c: 'x'}, {c: 'y'}, {c: 'x'}], 'c')"))
        assertEquals(listOf(mapOf("n" to 1L), mapOf("n" to 2L)), eval("SORT([{n: 2}, {n: 1}], 'n')"))
        assertEquals(listOf(mapOf("a" to 2L)), eval("FILTER_ADVANCED([{a: 1}, {a: 2}], 'a', '>', 1)"))
        assertEquals(listOf(mapOf("read" to false)), eval("FILTER([{read: true}, {read: false}], false)"))
        assertEquals(listOf(mapOf("color" to "red", "size" to "L")), eval("INFLATE({rows: [[0, 1]], colors: ['red', 'blue'], sizes: ['S', 'L']}, 'rows', 'color', 'size')"))
        // NOW falls in 2023, so 2100 is still later.
        assertEquals(listOf(true, false), eval("[ISCURRENTTIMEEARLIERTHAN('2100-01-01'), ISCURRENTTIMELATERTHAN('2100-01-01')]"))
        assertEquals(listOf(true, false), eval("[ISINLOV('a,b', 'b'), ISMINAPPVERSION('0.1')]"))
        assertEquals(listOf(listOf("a", "b"), "a%20b", "2024-03-05"), eval("[SPLIT('a,b', ','), URL_ENCODE('a b'), FORMAT_DATE('2024-03-05T00:00:00Z', 'Y-m-d', 'UTC')]"))
    }

    @Test
    fun treePathsFromABox() {
        val title = titleContext()
        // width comes from the screen metrics, device_token from DEVICE, vars from the repository,
        // and global.x from GLOBALS.resolve.
        assertEquals(listOf(400f, "token-1", "Hello {name}", "global x"), eval("[env.width, env.device_token, env.vars.welcome, global.x]", title))
        assertEquals(200f, eval("GET(this, 'parent.logo.width')", title))
        assertEquals(200f, eval("scene.boxesById.logo.width", title))
        // With one argument, CONTAINS tests the context box's text "Hello"; the lower-case name
        // does the same.
        assertEquals(listOf(true, false, true), eval("[CONTAINS('Hello'), CONTAINS('nope'), contains('Hello')]", title))
        // getForm('f') finds the switch whose formId is "f", its only element.
        assertEquals(1, eval("count(AS_LIST(getForm('f').elements))", title))
    }

    @Test
    fun failuresAreThrownWithoutLoggingAndLoggedWithIt() {
        // Gives the message of the RuntimeException thrown, or null if the evaluation succeeds.
        fun failure(source: String) = try {
            eval(source)
            null
        } catch (e: RuntimeException) {
            e.message
        }
        // unknown names and members
        assertEquals("Property 'nope' not found on [object Math]", failure("Math.nope"))
        assertEquals("Unknown function: null", failure("nope(1)"))
        // bad arguments
        assertEquals("Expected 2 arguments, but got 1", failure("range(1)"))
        assertEquals("Array.map() requires a function or string", failure("[1].map(1)"))
        assertEquals("First argument must be variable source, not 1", failure("lastUpdated(1, 'x')"))
        assertEquals("visitBitAndExpression", failure("1 & 2"))
        // text that does not parse
        assertTrue(failure("1 +")!!.startsWith("Cannot parse '1 +': 1:3 mismatched input '<EOF>'"))
        // with logging the failure is reported and the expression gives null
        assertNull(engine.evaluate("range(1)", ParserContext.DEFAULT, logErrors = true))
        assertEquals(listOf("Expected 2 arguments, but got 1"), logged)
    }

    private companion object {
        const val NOW = 1_700_000_000_000L
        /**
         * Fixed 400 by 800 screen bounds at the origin, read as env.width.
         */
        val SCREEN = object : BoundsProvider {
            override fun top(context: ParserContext) = 0f
            override fun left(context: ParserContext) = 0f
            override fun width(context: ParserContext) = 400f
            override fun height(context: ParserContext) = 800f
        }
        val DEVICE = object : DeviceInfo {
            override fun deviceToken() = "token-1"
        }
        val GLOBALS = object : GlobalObject {
            override fun resolve(name: String, context: ParserContext) = "global $name"
        }
        val ROOT = object : JGOSceneRoot {
            // No root scene, so evaluations here resolve nothing through one.
            override val rootScene = null
        }
    }
}
