// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): NBT list of one element type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override
    public byte getId() {
        return 9;
    }

    public byte getElementType() {
        return type;
    }

    @Override
    public ListTag copy() {
        ListTag l = new ListTag();
        l.type = type;
        for (Tag t : list) {
            l.list.add(t.copy());
        }
        return l;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) {
            t.write(out);
        }
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public Tag set(int i, Tag tag) {
        check(tag);
        return list.set(i, tag);
    }

    @Override
    public void add(int i, Tag tag) {
        check(tag);
        list.add(i, tag);
    }

    @Override
    public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) {
            type = 0;
        }
        return t;
    }

    private void check(Tag tag) {
        if (type == 0) {
            type = tag.getId();
        } else if (tag.getId() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    private Tag at(int i) {
        return i >= 0 && i < list.size() ? list.get(i) : null;
    }

    public CompoundTag getCompound(int i) {
        return at(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int getInt(int i) {
        // Any numeric tag counts here, while the game returns 0 unless the element is an IntTag.
        return at(i) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    public double getDouble(int i) {
        // Likewise any numeric tag counts here, where the game needs a DoubleTag.
        return at(i) instanceof NumericTag n ? n.getAsDouble() : 0;
    }

    public String getString(int i) {
        return at(i) instanceof StringTag s ? s.getAsString() : "";
    }
}
