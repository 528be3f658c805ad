package com.calreren.sdk.box

/** HIDDENFIELD: a form field with no view. */
class HiddenFieldBox(parameters: Parameters) : FormFieldBox(parameters)
