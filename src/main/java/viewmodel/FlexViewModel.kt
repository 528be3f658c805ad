package viewmodel

import com.calreren.sdk.box.JGOFlexBox

/** The flex box renderer's (ui/compose/CalrerenFlexBox) name for the box it draws: the box is its view model. */
typealias FlexViewModel = JGOFlexBox
