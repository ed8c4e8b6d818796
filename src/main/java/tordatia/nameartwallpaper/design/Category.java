/*
 * Groups Label items under a name; the list is stored and returned by reference, so editing what
 * getItems returns edits the category.
 */
package tordatia.nameartwallpaper.design;

import java.util.ArrayList;

public class Category {
    String name;
    ArrayList<Label> items;

    public void setIndex(int index) {

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Label> getItems() {
        return items;
    }

    public void setItems(ArrayList<Label> items) {
        this.items = items;
    }
}
