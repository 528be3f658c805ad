/*
 * Dispatches changed box attributes to the functions that push them onto a view. Each box type
 * gets a table from attribute key to binding functions, built once from a registration block. A
 * shared COMMON table applies to every type. applyBindings walks the requested attributes in
 * order. For each one it runs the common bindings first and then those for the box's own type.
 * Types mapped to null get only the common ones.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.params.JGOBoxType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import kc.ImageBinding

object JGOViewBindings {
    /**
     * Handed to a registration block as its receiver, so the block can attach one binding to
     * several attribute keys in one call.
     */
    interface BindingRegistrar<BoxT : JGOBox, ViewT : ImageBinding> {
        fun bind(
            vararg attributes: JGONodeAttributeKey,
            binding: (ViewT, BoxT) -> Unit
        )
    }

    /**
     * Writes into a map that it does not own. The enclosing AttributeBindings keeps that map and
     * exposes it read-only once registration is done.
     */
    private class AttributeRegistrar<BoxT : JGOBox, ViewT : ImageBinding>(
        private val bindingsByKey: MutableMap<JGONodeAttributeKey, MutableSet<(ViewT, BoxT) -> Unit>>
    ) : BindingRegistrar<BoxT, ViewT> {
        override fun bind(
            vararg attributes: JGONodeAttributeKey,
            binding: (ViewT, BoxT) -> Unit
        ) {
            for (attr in attributes) {
                // Sets ignore a repeat of the same function object under one key. A binding listed
                // under several keys runs once for each of those keys that appears in the
                // requested set.
                bindingsByKey.getOrPut(attr) { mutableSetOf() }.add(binding)
            }
        }
    }

    class AttributeBindings<BoxT : JGOBox, ViewT : ImageBinding>(
        val fn: BindingRegistrar<BoxT, ViewT>.() -> Unit
    ) {
        val bindingsByKey: Map<JGONodeAttributeKey, Set<(ViewT, BoxT) -> Unit>>

        /**
         * The block runs exactly once, at construction. LinkedHashMap and mutableSetOf keep
         * insertion order, so bindings run in the order they were registered.
         */
        init {
            val map = LinkedHashMap<JGONodeAttributeKey, MutableSet<(ViewT, BoxT) -> Unit>>()
            fn(AttributeRegistrar(map))
            bindingsByKey = map
        }
    }

    val COMMON = AttributeBindings<JGOBox, ImageBinding>(fn = CommonBlock)
    /**
     * Built from every enum value. The `when` is an expression, so a new JGOBoxType fails to
     * compile until it is assigned a block or null here.
     */
    val bindingsMap: Map<JGOBoxType, AttributeBindings<out JGOBox, out ImageBinding>?> =
        JGOBoxType.values().associateWith {
            when (it) {
                JGOBoxType.BOX -> AttributeBindings(BoxBlock)
                JGOBoxType.INCLUDE -> AttributeBindings(IncludeBlock)
                JGOBoxType.REPLICATOR -> AttributeBindings(ReplicatorBlock)
                JGOBoxType.IMAGE -> AttributeBindings(ImageBlock)
                JGOBoxType.VIDEO -> AttributeBindings(VideoBlock)
                JGOBoxType.TEXT -> AttributeBindings(TextBlock)
                JGOBoxType.GRADIENT -> AttributeBindings(GradientBlock)
                JGOBoxType.RADIAL_GRADIENT -> AttributeBindings(RadialGradientBlock)
                JGOBoxType.ANNULUS -> AttributeBindings(AnnulusBlock)
                JGOBoxType.WEBVIEW -> AttributeBindings(WebviewBlock)
                JGOBoxType.FLEX -> AttributeBindings(FlexBlock)
                JGOBoxType.TEXTFIELD, JGOBoxType.TEXTAREA -> AttributeBindings(TextFieldBlock)
                JGOBoxType.SUBMITBUTTON -> AttributeBindings(SubmitButtonBlock)
                JGOBoxType.PAGER -> AttributeBindings(PagerBlock)
                JGOBoxType.BARCODE -> AttributeBindings(BarcodeBlock)
                JGOBoxType.SLIDER -> AttributeBindings(SliderBlock)
                JGOBoxType.SWITCH -> AttributeBindings(SwitchBlock)
                JGOBoxType.HIDDENFIELD,
                JGOBoxType.PULL,
                JGOBoxType.SHAKE,
                JGOBoxType.SWIPE,
                JGOBoxType.TIMER,
                JGOBoxType.HW_BTN -> null
            }
        }

    /**
     * The casts are unchecked because the stored bindings have erased, wildcard types. A binding
     * stored under the wrong box type fails only when it is invoked.
     */
    @Suppress("UNCHECKED_CAST")
    fun <BoxT : JGOBox, ViewT : ImageBinding> applyBindings(
        box: BoxT,
        view: ViewT,
        attributes: Set<JGONodeAttributeKey>
    ) {
        attributes.forEach { attr ->
            // bindings shared by every box type
            COMMON.bindingsByKey[attr].orEmpty().forEach {
                (it as (ViewT, BoxT) -> Unit).invoke(view, box)
            }

            val boxType = box.boxType()
            // A missing entry and a null entry both skip only this attribute, because
            // return@forEach leaves the current lambda and not applyBindings.
            val typeBindings = bindingsMap[boxType] ?: return@forEach
            typeBindings.bindingsByKey[attr].orEmpty().forEach {
                (it as (ViewT, BoxT) -> Unit).invoke(view, box)
            }
        }
    }
}
