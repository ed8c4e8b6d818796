/*
 * Display name and path of one font, readable through getters only.
 */
package tordatia.nameartwallpaper.design;

public class FontItem {
    String name;
    String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
