package com.calreren.sdk.ui

/** What the UI draws: every box, through its node markers. */
interface BaseViewModel
