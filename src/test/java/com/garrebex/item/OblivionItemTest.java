/*
 * Checks the Oblivion item in a client-dist TestGame. The first test pins its name text and style,
 * its single tooltip line, its forced glint, its stack size of one and its fire resistance. The
 * second shows that using it on the client reports success yet consumes nothing and lights
 * nothing, while lighting through a server player yields CONSUME and a ritual.
 */
package com.garrebex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garrebex.ModItems;
import com.garrebex.TestGame;
import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class OblivionItemTest {
    @Test
    void theBladeLooksAndStacksAsOblivion() throws Exception {
        try (TestGame game = new TestGame(Dist.CLIENT)) {
            ItemStack stack = new ItemStack(ModItems.OBLIVION.get());
            Component name = stack.getHoverName();
            assertEquals("Забвение", name.getString());
            assertEquals(new Style(ChatFormatting.RED, true, false), name.getStyle());
            List<Component> tooltip = new ArrayList<>();
            // The tooltip is filled with an empty context and the normal flag, so it reflects only
            // what the item adds itself.
            stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
            assertEquals(List.of("Кто стоит рядом — войдёт в круг с тобой."), tooltip.stream().map(Component::getString).toList());
            assertEquals(new Style(ChatFormatting.DARK_GRAY, false, true), tooltip.getFirst().getStyle());
            // The glint must come both from isFoil and from the stack's glint override component.
            assertTrue(stack.getItem().isFoil(stack) && stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
            assertEquals(1, stack.getMaxStackSize());
            assertTrue(stack.get(DataComponents.FIRE_RESISTANT));
        }
    }

    @Test
    void onlyTheServerLightsTheRitual() throws Exception {
        try (TestGame game = new TestGame(Dist.CLIENT)) {
            // Player is abstract, so an empty anonymous subclass stands in as a client-side player
            // in the client level.
            Player client = new Player(Minecraft.getInstance().level, new GameProfile(UUID.randomUUID(), "Client")) {};
            client.moveTo(100.5, 65, 202.5);
            client.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBLIVION.get()));
            BlockHitResult hit = new BlockHitResult(TestGame.CLICKED, Direction.UP);
            // On the client, use reports SUCCESS, yet the stack stays at one item and no ritual
            // exists.
            assertEquals(InteractionResult.SUCCESS, client.getMainHandItem().getItem().useOn(new UseOnContext(client, InteractionHand.MAIN_HAND, hit)));
            assertEquals(1, client.getMainHandItem().getCount());
            assertNull(game.ritual());
            // The server path through game.light returns CONSUME and creates the ritual.
            assertEquals(InteractionResult.CONSUME, game.light(game.join("Server", 100.5, 202.5)));
            assertNotNull(game.ritual());
        }
    }
}
