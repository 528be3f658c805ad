package com.calreren.sdk.infra

/**
 * The runtime's services as an extension is given them (JGOExtensionContext holds them all); the
 * extensions built so far use none of them.
 */
interface ExtensionContext
