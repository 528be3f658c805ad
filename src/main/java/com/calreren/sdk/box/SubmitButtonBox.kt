package com.calreren.sdk.box

/** SUBMITBUTTON: a container whose tap submits its form. */
class SubmitButtonBox(parameters: Parameters) : ContainerBox(parameters, false)
