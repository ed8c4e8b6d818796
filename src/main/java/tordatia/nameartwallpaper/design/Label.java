/*
 * Holds one text string; getText returns whatever setText stored last.
 */
package tordatia.nameartwallpaper.design;

public class Label {
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIndex(int index) {
    }
}
