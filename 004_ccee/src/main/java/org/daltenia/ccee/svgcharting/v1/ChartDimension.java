/*
 * Pairs a dimension id, used by the charts as lookup key, with its display text.
 */
package org.daltenia.ccee.svgcharting.v1;

public class ChartDimension {
    String i_id;
    String i_text;

    public ChartDimension(String id, String text) {
        this.i_id = id;
        this.i_text = text;
    }

    public String getId() {
        return i_id;
    }

    public String getText() {
        return i_text;
    }
}
