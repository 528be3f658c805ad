/*
 * Empty abstract base class extended by HiddenSize; it declares no members.
 */
package com.calreren.sdk.ui;

public abstract class SizeMode {
}
