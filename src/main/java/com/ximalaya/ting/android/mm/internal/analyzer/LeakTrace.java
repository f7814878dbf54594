/*
 * Serializable ordered list of leak trace elements with a detailed and a compact text form.
 */
package com.ximalaya.ting.android.mm.internal.analyzer;

import java.io.Serializable;
import java.util.List;

public final class LeakTrace implements Serializable {

  public final List<LeakTraceElement> elements;

  public LeakTrace(List<LeakTraceElement> elements) {
    this.elements = elements;
  }

  public String toDetailedString() {
    String result = "";
    for (LeakTraceElement element : elements) {
      result += element.toDetailedString();
    }
    return result;
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder();
    // Each element becomes "* ", plus "↳ " after the first, then its text and '#'; elements A and
    // B give "* A#* ↳ B#".
    for (int i = 0; i < elements.size(); i++) {
      LeakTraceElement element = elements.get(i);
      sb.append("* ");
      if (i != 0) {
        sb.append("↳ ");
      }
      sb.append(element.toString());
      sb.append('#');
    }
    return sb.toString();
  }
}
