package com.calreren.sdk.box

/** HW_BTN: fires its actions when a hardware button is pressed. */
class HwButtonBox(parameters: Parameters) : PlaceholderBox(parameters)

/** SHAKE: fires its actions when the device is shaken. */
class ShakeBox(parameters: Parameters) : PlaceholderBox(parameters)

/** PULL: fires its actions when the scene is pulled down. */
class PullBox(parameters: Parameters) : PlaceholderBox(parameters)

/** SWIPE: fires its actions on a swipe. */
class SwipeBox(parameters: Parameters) : PlaceholderBox(parameters)

/** TIMER: fires its action after a delay (JGOTimerBox.kt). */
internal typealias TimerBox = JGOTimerBox
