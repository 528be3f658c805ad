package com.calreren.sdk.box.params

/**
 * The kind of an evaluator (TypedParam.type): which named spec value or computation gives an
 * attribute its value ("auto", "50%", "grow", an expression). Layout code branches on it.
 */
interface AttributeType
