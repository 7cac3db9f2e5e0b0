/**
 * One column of the world strip.
 */
public final class Column {

    // in tiles
    private int height;
    // 0 = gap, 1 = ground
    private int kind;
    // y of the top in px
    private int top;
    // tile frame, 0 to 15
    private int tile;

    /**
     * Sets all four fields together. The tile value indexes Resources.tileImages, which has 16
     * entries.
     */
    void set(int height, int kind, int top, int tile) {
        this.height = height;
        this.kind = kind;
        this.top = top;
        this.tile = tile;
    }

    int getHeight() {
        return height;
    }

    int getKind() {
        return kind;
    }

    int getTop() {
        return top;
    }

    int getTile() {
        return tile;
    }
}
