package com.calreren.sdk.inspector

/**
 * The remote scene inspector, for the inspector job: a launch link with "inspect=" is left to it.
 * Nothing is an inspector yet, so the launch link handler is given none.
 */
interface Inspector
