/*
 * Builds shared attribute value types once, when the class loads, and offers two factories for
 * range-limited numbers. The finite double and float types get a zero default and a validation
 * step. Four more types are made by mapping over them, and each factory maps a new range step over
 * a finite type.
 */
package com.calreren.sdk.box.params;

public final class AttributeValueTypes {
    public static final AttributeValueTypes INSTANCE;
    public static final TransformedValueType uIntType;
    public static final AttributeValueType finiteDoubleType;
    public static final AttributeValueType finiteFloatType;
    public static final AttributeValueType uDoubleType;
    public static final AttributeValueType uFloatType;
    public static final AttributeValueType unitIntervalFloatType;
    public static final AttributeValueType layoutDimensionType;

    static {
    INSTANCE = new AttributeValueTypes();
    uIntType = org.slf4j.helpers.c_2.v0(com.google.android.gms.wearable.internal.f0_2.c, JGONodeAttributeValueType$Companion$UIntType$1.INSTANCE);
    finiteDoubleType = com.google.android.gms.wearable.internal.g_2.d.withDefault(0.0).validate(JGONodeAttributeValueType$Companion$FiniteDoubleType$1.INSTANCE);
    finiteFloatType = com.google.android.gms.wearable.internal.h_2.c.withDefault(0.0f).validate(JGONodeAttributeValueType$Companion$FiniteFloatType$1.INSTANCE);
    // These lines need finiteDoubleType and finiteFloatType assigned above, or map would be called
    // on null. The cast requires validate to have returned a TransformedValueType; otherwise class
    // loading fails with ClassCastException.
    uDoubleType = ((TransformedValueType) finiteDoubleType).map(JGONodeAttributeValueType$Companion$UDoubleType$1.INSTANCE);
    uFloatType = ((TransformedValueType) finiteFloatType).map(JGONodeAttributeValueType$Companion$UFloatType$1.INSTANCE);
    unitIntervalFloatType = ((TransformedValueType) finiteFloatType).map(JGONodeAttributeValueType$Companion$UnitIntervalFloatType$1.INSTANCE);
    layoutDimensionType = ((TransformedValueType) finiteFloatType).map(JGONodeAttributeValueType$Companion$LayoutDimensionType$1.INSTANCE);
}

    /**
     * The boxed min and max, which may be null, go unchanged to the range step;
     * doubleWithinRange(0.0, 1.0, 0.5) gives a type defaulting to 0.5.
     */
    public static AttributeValueType doubleWithinRange(Double min, Double max, double defaultValue) {
        return finiteDoubleType.withDefault(defaultValue).map(new JGONodeAttributeValueType$Companion$DoubleWithinRangeType$1(min, max));
    }

    /**
     * Unlike the double factory, the default here is fixed at 0.0f.
     */
    public static AttributeValueType floatWithinRange(Float min, Float max) {
        return finiteFloatType.withDefault(0.0f).map(new JGONodeAttributeValueType$Companion$FloatWithinRangeType$1(min, max));
    }
}
