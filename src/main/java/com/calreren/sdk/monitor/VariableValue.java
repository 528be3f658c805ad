package com.calreren.sdk.monitor;

import com.calreren.sdk.infra.UnusedMarkerQ;

/**
 * Subclasses give each value type its name and its parsing and reading.
 */
public abstract class VariableValue
{
  public abstract JGOVariableValueType$Name getName();
  public abstract Object parseValue(Object value, EvaluationContext ctx);
  public abstract Object readValue(UnusedMarkerQ reader);

  @Override
  public final String toString()
  {
    // Fails with a NullPointerException if a subclass returns a null name.
    return this.getName().getJsonName();
  }
}
