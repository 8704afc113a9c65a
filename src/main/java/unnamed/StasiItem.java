package unnamed;

/**
 * A row of SelectStasiNew's list: a stop (type 0, id = its realId) or a section header (type 1,
 * id -1).
 */
public final class StasiItem {
    public final int type;
    public final String text;
    public final int id;

    public StasiItem(int type, String text, int id) {
        this.type = type;
        this.text = text;
        this.id = id;
    }
}
