package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey.FORMFIELDBOX_FORMID
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.network.models.JGOSubmitButtonBoxModel

/** SUBMITBUTTON: a container whose tap submits its form. */
class SubmitButtonBox(parameters: Parameters) : ContainerBox(parameters, false) {
    /** The id of the form it submits ("formId", as its fields give it). */
    val formRef: NodeAttribute =
        createAttribute((parameters.spec as JGOSubmitButtonBoxModel).formId, FORMFIELDBOX_FORMID, AttributeValueType.StringType, null)
}
