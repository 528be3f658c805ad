package com.calreren.sdk.infra

/** A share choice an extension adds to the app's share dialog. */
interface ShareAction
