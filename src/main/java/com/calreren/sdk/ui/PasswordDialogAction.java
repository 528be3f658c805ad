/*
 * Shows a modal password prompt on the activity held by an AndroidRenderContext and returns what
 * the continuation built around the caller's continuation gives back. The OK listener receives
 * that continuation and the EditText, and the dismiss listener receives the context and the
 * continuation, so both Android callbacks can reach the pending call.
 */
package com.calreren.sdk.ui;

import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.calreren.sdk.android.DimensionConverter;
import com.calreren.sdk.android.TextInputClickListener;
import com.calreren.sdk.android.ui.AndroidRenderContext;
import com.calreren.sdk.android.ui.DialogDismissListener;
import com.calreren.sdk.android.ui.JGOMainActivity;

import coroutines.ContinuationUtils;

import kotlin.coroutines.Continuation;

public final class PasswordDialogAction extends UiAction {
    public static final PasswordDialogAction INSTANCE = new PasswordDialogAction();

    // Shows a password prompt and suspends until the dialog is confirmed or dismissed.
    @Override
    public final Object showPasswordDialog(RenderContext context, Continuation continuation) {
        // Throws ClassCastException for any RenderContext that is not an AndroidRenderContext,
        // because the activity is needed to build the views.
        AndroidRenderContext renderContext = (AndroidRenderContext) context;
        kotlinx.coroutines.k_2 cont = new kotlinx.coroutines.k_2(1, ContinuationUtils.intercepted(continuation));
        cont.w();
        JGOMainActivity activity;
        EditText editText = new EditText(activity = renderContext.activity);
        // The padding value 10 is converted against the activity, and the result is applied
        // equally to all four sides.
        Integer paddingDp = new Integer(10);
        int p = DimensionConverter.toPixels(paddingDp, activity);
        editText.setPadding(p, p, p, p);
        editText.setGravity(3);
        editText.setSingleLine(true);
        editText.setInputType(129);
        // PasswordTransformationMethod shows typed characters masked instead of as plain text.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The title is empty. CANCEL has no listener of its own, so pressing it only closes the
        // dialog, and the dismiss listener is what sees that close.
        Dialog dialog = new MaterialAlertDialogBuilder(activity).setTitle("").setView(editText)
                .setOnDismissListener(new DialogDismissListener(renderContext, cont, 1))
                .setPositiveButton("OK", new TextInputClickListener(cont, editText, 1)).setNegativeButton("CANCEL", null)
                .create();
        // Tapping outside will not close the prompt, so it ends through a button or another
        // explicit dismissal.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The dialog is already showing here, so its listeners can fire after this value has been
        // returned.
        return cont.u();
    }
}
