/*
 * Holds app-wide string and number tables as public static fields. Nothing is final, so any code
 * can reassign them, and currentPath starts empty.
 */
package tordatia.nameartwallpaper.core;

public class Constants {
    public static String appCountKey = "appcount", cardColorKey = "cardcolor";
    /**
     * Each directory begins and ends with "/". The three below sit under rootDir, so the root and
     * then a file name can be concatenated onto another path without adding separators.
     */
    public static String rootDir = "/Focus-N-Filter/";
    public static String backgroundsDir = "/Focus-N-Filter/Backgrounds/";
    public static String fontsDir = "/Focus-N-Filter/Fonts/";
    public static String savedDir = "/Focus-N-Filter/SavedFNF/";
    public static int maxImageWidth = 1080;
    public static String currentPath = "";
    /**
     * Entries mix .jpg and .png, so callers must use the full name from the array. The numbering
     * has gaps (13, 21, 46, 88 and 97 are absent), so an index does not match the number in the
     * name. For example, index 12 is "img_template14.jpg".
     */
    public static String[] templateImages = new String[]{
            "img_template1.jpg", "img_template2.jpg", "img_template3.jpg", "img_template4.jpg",
            "img_template5.jpg", "img_template6.jpg", "img_template7.jpg", "img_template8.jpg",
            "img_template9.jpg", "img_template10.jpg", "img_template11.jpg", "img_template12.jpg",
            "img_template14.jpg", "img_template15.jpg", "img_template16.jpg", "img_template17.jpg",
            "img_template18.jpg", "img_template19.png", "img_template20.png", "img_template22.png",
            "img_template23.png", "img_template24.png", "img_template25.png", "img_template26.png",
            "img_template27.png", "img_template28.png", "img_template29.png", "img_template30.png",
            "img_template31.png", "img_template32.png", "img_template33.png", "img_template34.png",
            "img_template35.png", "img_template36.png", "img_template37.png", "img_template38.png",
            "img_template39.png", "img_template40.png", "img_template41.png", "img_template42.png",
            "img_template43.png", "img_template44.png", "img_template45.png",
            "img_template47.png", "img_template48.png", "img_template49.png", "img_template50.png",
            "img_template51.png", "img_template52.png", "img_template53.png", "img_template54.png",
            "img_template55.png", "img_template56.jpg", "img_template57.jpg",
            "img_template58.png", "img_template59.png", "img_template60.jpg", "img_template61.png",
            "img_template62.png", "img_template63.jpg", "img_template64.png", "img_template65.png",
            "img_template66.png", "img_template67.jpg", "img_template68.jpg", "img_template69.jpg",
            "img_template70.jpg", "img_template71.jpg", "img_template72.jpg", "img_template73.jpg",
            "img_template74.jpg", "img_template75.jpg", "img_template76.jpg", "img_template77.jpg",
            "img_template78.jpg", "img_template79.jpg", "img_template80.jpg", "img_template81.jpg",
            "img_template82.jpg", "img_template83.jpg", "img_template84.png",
            "img_template85.png", "img_template86.png", "img_template87.png",
            "img_template89.png", "img_template90.png", "img_template91.png", "img_template92.png",
            "img_template93.png", "img_template94.png", "img_template95.png",
            "img_template96.png","img_template98.png", "img_template99.png",
            "img_template100.png",
            "img_template101.jpg", "img_template102.jpg", "img_template103.jpg",
            "img_template104.jpg","img_template105.jpg","img_template106.jpg",
            "img_template107.jpg","img_template108.jpg",
            "img_template109.jpg","img_template110.jpg","img_template111.jpg",
            "img_template112.jpg","img_template113.jpg","img_template114.jpg",
            "img_template115.jpg","img_template116.jpg","img_template117.jpg",
            "img_template118.jpg","img_template119.jpg","img_template120.jpg",
            "img_template121.jpg","img_template122.jpg","img_template123.jpg",
            "img_template124.jpg","img_template125.jpg","img_template126.jpg",
            "img_template127.jpg","img_template128.jpg","img_template129.jpg",
            "img_template130.jpg",
    };
    /**
     * Thirty-two entries in eight rows of four, all in "#rrggbb" form. Values repeat: "#fffc00"
     * sits at indexes 6, 7 and 8, and "#e7d2c1" at 0 and 4. A colour therefore does not identify a
     * unique index.
     */
    public static String[] cardColors = new String[]{
            "#e7d2c1",      "#0077b5",      "#bd081c",      "#131418",
            "#e7d2c1",      "#232323",      "#fffc00",      "#fffc00",
            "#fffc00",      "#3f729b",      "#ffffff",      "#131418",
            "#ff5700",      "#ffffff",      "#ffffff",      "#131418",
            "#ffffff",      "#ffffff",      "#ffffff",      "#e86365",
            "#ffffff",      "#ffffff",      "#bd081c",      "#ffffff",
            "#ffffff",      "#131418",      "#ffffff",      "#131418",
            "#ffffff",      "#ffffff",      "#ffffff",      "#131418"};
    /**
     * Forty-eight "#rrggbb" entries in pairs. Some repeat, such as "#0077b5", which appears twice,
     * so a lookup by value returns only the first match.
     */
    public static String[] paletteColors = new String[]{
            "#e7d2c1", "#5e828e",
            "#bc8b7d", "#6e8e83",
            "#f5c95e", "#caaa5d",
            "#17a7a7", "#e86365",
            "#4294ef", "#f5c858",
            "#4a4a4a", "#414141",
            "#232323", "#000000",
            "#ffffff", "#93c6c1",
            "#025e61", "#3b5999",
            "#55acee", "#0077b5",
            "#34465d", "#410093",
            "#3f729b", "#00aff0",
            "#21759b", "#1ab7ea",
            "#4c75a3", "#0077b5",
            "#dd4b39", "#bd081c",
            "#cd201f", "#eb4924",
            "#ff5700", "#b92b27",
            "#df2029", "#da552f",
            "#ff6600", "#25d366",
            "#09b83e", "#02b875",
            "#00b489", "#3aaf85",
            "#ea4c89", "#ff0084",
            "#f94877", "#fffc00",
            "#737373", "#131418"};
    /**
     * The first two entries, "default" and "defaultbold", carry no extension, unlike the rest,
     * which mix .ttf and .otf. Because of those two, font_n sits at index n+1 up to font_47 at
     * index 48. font_48 is absent, so font_49 is at index 49 and every later font_n is at index n.
     */
    public static String[] fontFiles = new String[]{
            "default", "defaultbold",
            "font_1.ttf", "font_2.ttf",
            "font_3.otf", "font_4.ttf",
            "font_5.ttf", "font_6.ttf",
            "font_7.otf", "font_8.ttf",
            "font_9.otf", "font_10.otf",
            "font_11.ttf", "font_12.ttf",
            "font_13.ttf", "font_14.otf",
            "font_15.ttf", "font_16.ttf",
            "font_17.ttf", "font_18.ttf",
            "font_19.ttf", "font_20.ttf",
            "font_21.ttf", "font_22.ttf",
            "font_23.otf", "font_24.ttf",
            "font_25.otf", "font_26.otf",
            "font_27.ttf", "font_28.ttf",
            "font_29.ttf", "font_30.ttf",
            "font_31.ttf", "font_32.ttf",
            "font_33.ttf", "font_34.ttf",
            "font_35.ttf", "font_36.ttf",
            "font_37.ttf", "font_38.ttf",
            "font_39.ttf", "font_40.ttf",
            "font_41.ttf", "font_42.ttf",
            "font_43.ttf", "font_44.ttf",
            "font_45.ttf", "font_46.ttf",
            "font_47.ttf", "font_49.ttf",
            "font_50.ttf", "font_51.otf",
            "font_52.ttf", "font_53.ttf",
            "font_54.otf", "font_55.ttf",
            "font_56.otf", "font_57.ttf",
            "font_58.ttf", "font_59.otf",
            "font_60.ttf", "font_61.ttf",
            "font_62.ttf", "font_63.ttf",
            "font_64.ttf", "font_65.ttf"};
    /**
     * Eight direction names, stored as plain upper-case strings. Code comparing against them must
     * match these exact spellings.
     */
    public static String[] gradientDirections = new String[]{
            "TOP_BOTTOM", "BOTTOM_TOP", "LEFT_RIGHT", "RIGHT_LEFT",
            "TL_BR", "TR_BL", "BL_TR", "BR_TL"
    };
}
