package com.calreren.sdk.box

/**
 * Watches the variables of [store] for what is bound to them. Nothing built asks it anything yet:
 * its users (the box animator's bindings, SdkContainer) are not in the build.
 */
class VariableObserver(val store: AttributeStore)
