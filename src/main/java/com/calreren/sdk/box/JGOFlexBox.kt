package com.calreren.sdk.box

/** FLEX and NON_SCROLLING_FLEX: a container whose children flow in rows or columns. */
open class JGOFlexBox(parameters: Parameters, clipReplicators: Boolean) : ContainerBox(parameters, clipReplicators)

typealias FlexBox = JGOFlexBox
