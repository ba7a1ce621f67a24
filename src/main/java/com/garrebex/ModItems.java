package com.garrebex;

import com.garrebex.item.OblivionItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Предметы мода: клинок «Забвение» (см. OblivionItem).
 */
public final class ModItems {

    /**
     * Attached to the mod bus in GarrebexMod, so OBLIVION.get() works only after item
     * registration.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(GarrebexMod.MOD_ID);

    public static final DeferredItem<Item> OBLIVION =
            ITEMS.register("oblivion", OblivionItem::new);

    private ModItems() {}
}
