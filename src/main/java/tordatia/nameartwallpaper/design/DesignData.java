/*
 * Pairs a design's element list with its background settings, the two inputs DesignView takes;
 * both are stored by reference and stay null until set.
 */
package tordatia.nameartwallpaper.design;

import java.util.ArrayList;

public class DesignData {
    ArrayList<DesignElement> elements;
    BackgroundSettings background;

    public ArrayList<DesignElement> getElements() {
        return elements;
    }

    public BackgroundSettings getBackground() {
        return background;
    }

    public void setElements(ArrayList<DesignElement> elements) {
        this.elements = elements;
    }

    public void setBackground(BackgroundSettings background) {
        this.background = background;
    }
}
