package com.calreren.sdk.android

import android.content.Context
import android.widget.ArrayAdapter

/** Lists the share picker's items in the order given, each as its text. */
class ShareItemAdapter(
    context: Context,
    items: Array<JGOAndroidSocial.JGOSocialShareItem>,
) : ArrayAdapter<JGOAndroidSocial.JGOSocialShareItem>(context, android.R.layout.select_dialog_item, items)
