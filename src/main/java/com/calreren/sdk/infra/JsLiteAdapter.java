/*
 * Extends JsLiteBridge under this package without adding any members.
 */
package com.calreren.sdk.infra;

public interface JsLiteAdapter extends com.calreren.sdk.jslite.JsLiteBridge {
}
