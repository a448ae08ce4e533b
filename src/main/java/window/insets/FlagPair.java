/*
 * Holds two int values addressed by slot number.
 */
package window.insets;

public final class FlagPair {
    public int primary;
    public int secondary;

    /**
     * Slot 1 targets secondary; any other slot, such as 0 or 2, targets primary, here and in
     * resetValue.
     */
    public final void setValue(int value, int slot) {
        if (slot != 1) {
            this.primary = value;
        } else {
            this.secondary = value;
        }
    }

    public final void resetValue(int slot) {
        if (slot != 1) {
            this.primary = 0;
        } else {
            this.secondary = 0;
        }
    }

}
