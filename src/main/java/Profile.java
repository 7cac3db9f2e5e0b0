/**
 * A save profile: how many of each shop item it holds (0 shield, 1 hook, 2 autoplay, 3 balloon).
 */
public final class Profile {

    /**
     * The index is the item number, 0 to 3, and any other index throws.
     */
    private int[] counts = new int[4];

    void addItem(int item) {
        counts[item]++;
    }

    void useItem(int item) {
        counts[item]--;
    }

    void removeItem(int item) {
        // This clears every unit of the item, not just one.
        counts[item] = 0;
    }

    int getCount(int item) {
        return counts[item];
    }
}
