// Stand-in for MPAndroidChart's Legend: only custom entries (colour and label) are shown.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private int[] colors = new int[0];
    private String[] labels = new String[0];

    public void setCustom(int[] colors, String[] labels) {
        // Unequal lengths pass here; MPAndroidChart throws.
        this.colors = colors;
        this.labels = labels;
    }

    public int[] getColors() {
        return colors;
    }

    public String[] getLabels() {
        return labels;
    }
}
