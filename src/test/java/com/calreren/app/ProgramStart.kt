package com.calreren.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The start command's run (`./start`), not a test of the suite: starts the stand-in content server
 * (stubs/) on its content folder, sets the app's server setting to it, and starts the program as
 * Robolectric builds it from the manifest (the application, then JGOMainActivity, opened with the
 * link `calreren.link` when one is given). Once the start scene shows, it saves a screenshot
 * (app/target/screen.png) and prints the texts on the screen; given `calreren.tap`, it taps that
 * text and prints the screen again. With `calreren.log` the app's log is printed too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProgramStart {
    @Test
    fun start() {
        if (System.getProperty("calreren.log") != null) ShadowLog.stream = System.out
        val screen = MainScreen(File(System.getProperty("calreren.content") ?: "../stubs/content"), System.getProperty("calreren.link"))
        println("Scene shown: ${screen.awaitScene() ?: "none (CALREREN_LOG=1 shows why)"}")
        // what the scene loads once it is drawn (its images and animations, sized by the draw) comes in meanwhile
        repeat(100) { screen.idleFor(16); screen.nodes(); screen.draw(); Thread.sleep(10) }
        screen.screenshot(File("target/screen.png"))
        println("Screenshot: ${File("target/screen.png").absolutePath}")
        println("On screen: ${screen.texts()}")

        val tap = System.getProperty("calreren.tap").orEmpty()
        if (tap.isNotBlank()) {
            if (screen.tap(tap)) {
                screen.screenshot(File("target/screen-after-tap.png"))
                println("After tapping \"$tap\": ${screen.texts()}")
            } else {
                println("Nothing to tap shows \"$tap\"")
            }
        }
        screen.close()
    }
}
