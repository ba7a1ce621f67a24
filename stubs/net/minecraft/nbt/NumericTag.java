// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): numeric NBT tag base.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    private final Number data;

    protected NumericTag(Number data) {
        this.data = data;
    }

    /** Numeric tags never change, so a copy is the tag itself. */
    @Override
    public NumericTag copy() {
        return this;
    }

    public Number getAsNumber() {
        return data;
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && getAsNumber().equals(((NumericTag) o).getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        // Plain digits here; the game adds SNBT suffixes such as 5L or 2s, leaving only ints bare.
        return getAsNumber().toString();
    }
}
