/*
 * Turns one stored favorite string into the title, description and icon that its list row shows,
 * all computed once in the constructor. The string is split into a class name and key-value extras
 * in params. describe() then picks the screen from the class's simple name and looks up stop or
 * line names through Stop and LineInfo. Entries sort by their stored index.
 */
package unnamed;

import android.content.Context;

import com.norlatia.oasth.R;

import java.util.LinkedHashMap;

/**
 * One stored favorite, "fav<index>" = "<activity class>[,<extra>:<int>]...". params holds the
 * class under "className" and each extra as a decimal string. The row shows a title (the line or
 * stop), a description (the screen) and the screen's icon.
 */
public final class FavoriteEntry implements Comparable<FavoriteEntry> {
    public final Context context;
    public final int index;
    public final String serialized;
    /**
     * Insertion order follows the string's order. A key that appears twice keeps only its last
     * value.
     */
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    public String title;
    public String description;
    /**
     * Stays the default icon for any screen name the switch does not list.
     */
    public int iconRes = R.drawable.icon;

    public FavoriteEntry(Context context, int index, String serialized) {
        this.context = context;
        this.index = index;
        this.serialized = serialized;
        // For example, "a.b.ShowArrivals,intId:12,lineId:5" gives className "a.b.ShowArrivals",
        // intId "12" and lineId "5". Only the first colon splits a part, so a value may contain
        // colons. A part with no colon makes substring(0, -1) throw, and the constructor fails.
        String[] parts = serialized.split(",");
        params.put("className", parts[0]);
        for (int i = 1; i < parts.length; i++) {
            int colon = parts[i].indexOf(':');
            params.put(parts[i].substring(0, colon), parts[i].substring(colon + 1));
        }
        // Runs last, because describe reads params, which must be fully filled first.
        describe();
    }

    private int intParam(String key) {
        // A missing key gives parseInt(null), which throws NumberFormatException. describe's catch
        // handles that RuntimeException like a failed lookup.
        return Integer.parseInt(params.get(key));
    }

    private void describe() {
        String className = params.get("className");
        // With no dot, lastIndexOf returns -1, so the whole class name is used.
        String screen = className.substring(className.lastIndexOf('.') + 1);
        // Unknown screens keep this raw name as their title.
        title = screen;
        try {
            switch (screen) {
                case "ShowArrivals":
                    iconRes = R.drawable.ic_bus;
                    // description is set before any lookup, so the catch can still fall back to
                    // it.
                    description = params.containsKey("lineId") ? "Άφιξη γραμμής σε στάση" : "Αφίξεις σε στάση";
                    String stopName = new Stop(context, intParam("intId"), 1).name;
                    // For example, with lineId the title becomes "<line name> - <stop name>".
                    // Without it, the title is just the stop name.
                    title = params.containsKey("lineId") ? new LineInfo(context, intParam("lineId"), 0).name + " - " + stopName : stopName;
                    break;
                case "ShowStasiInfo":
                    iconRes = R.drawable.ic_stasiinfo;
                    description = "Πληροφορίες στάσης";
                    title = new Stop(context, intParam("intId"), 1).name;
                    break;
                case "ShowLineInfo":
                case "ShowLineTimes":
                    iconRes = R.drawable.ic_lineinfo;
                    description = screen.equals("ShowLineInfo") ? "Πληροφορίες γραμμής" : "Ώρες αναχώρησης";
                    LineInfo line = new LineInfo(context, intParam("busId"), 0);
                    title = line.name + " " + line.description;
                    break;
                case "KontinesStaseis":
                    iconRes = R.drawable.ic_menu_nearby;
                    title = "Κοντινές Στάσεις";
                    if (params.containsKey("closeStopsIntId")) {
                        // Without closeStopsIntId, description stays null. If this lookup throws,
                        // the title already set above remains.
                        description = new Stop(context, intParam("closeStopsIntId"), 1).name;
                    }
                    break;
                case "ShowFavorites":
                    iconRes = R.drawable.ic_menu_favorites;
                    title = "Αγαπημένες λειτουργίες";
                    break;
                case "NewsActivity":
                    iconRes = R.drawable.ic_menu_news;
                    title = context.getString(R.string.news);
                    break;
            }
        } catch (RuntimeException e) {
            // The line or stop is gone from the database (or it did not open): the screen names
            // the row.
            if (description != null) {
                title = description;
            }
        }
    }

    @Override
    public int compareTo(FavoriteEntry other) {
        // Sorts by N from "fav<N>", which is the stored order, not by title.
        return Integer.compare(index, other.index);
    }
}
