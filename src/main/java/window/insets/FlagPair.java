package window.insets;

/**
 * For both methods, slot 1 selects secondary and any other slot value selects primary.
 */
public final class FlagPair {
    public int primary;
    public int secondary;

    public final void setValue(int i, int i2) {
        if (i2 != 1) {
            this.primary = i;
        } else {
            this.secondary = i;
        }
    }

    public final void resetValue(int i) {
        if (i != 1) {
            this.primary = 0;
        } else {
            this.secondary = 0;
        }
    }

}
