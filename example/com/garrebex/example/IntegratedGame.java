/*
 * Runs one integrated game on the client dist, with server and client in one process. It loads the
 * mods, starts a server in a temporary world, joins two players, and has the first one right-click
 * Oblivion onto a fixed block the way the host does. It then ticks server and client together
 * until no ritual is found at the block above, or 20000 ticks pass, and prints what changes along
 * the way: overlay alpha, new chat lines, boss bar text and drops. After the loop it reports
 * advancements and whether the ground around the block still matches a snapshot taken before the
 * click.
 */
package com.garrebex.example;

import com.garrebex.ModItems;
import com.garrebex.entity.RitualWitherSkeleton;
import com.garrebex.ritual.RitualManager;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * The host's part in one integrated game (client dist, server and client in one process): two players
 * near each other, one lights Oblivion on the ground, and the run goes on until the ritual is over.
 */
public final class IntegratedGame {
    private IntegratedGame() {}

    public static void main(String[] args) throws Exception {
        // The mods must be loaded before the server is built, because the server and the event
        // listeners below use the registered items and entities.
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer(Files.createTempDirectory("garrebex-world"));
        ServerLevel level = server.overworld();
        ServerPlayer starter = join(server, "Garrebex", 100.5, 202.5);
        ServerPlayer friend = join(server, "Friend", 102.5, 198.5);
        List<ServerPlayer> party = List.of(starter, friend);

        // LOWEST priority makes this listener run after the others on the bus, so it prints the
        // drops as they finally stand and skips events another listener cancelled.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LivingDropsEvent e) -> {
            if (!e.isCanceled() && !e.getDrops().isEmpty()) {
                System.out.println("[drops] " + e.getDrops().stream().map(ItemEntity::getItem)
                        .map(s -> s.getCount() + " " + s.getItem()).toList());
            }
        });

        BlockPos clicked = new BlockPos(100, 64, 200);
        Map<BlockPos, BlockState> before = new HashMap<>();
        // Snapshots a 21 x 17 x 21 box (7497 positions) around the clicked block, so the end of
        // the run can count which blocks the ritual left changed.
        BlockPos.betweenClosedStream(90, 60, 190, 110, 76, 210).forEach(p -> before.put(p, level.getBlockState(p)));

        starter.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBLIVION.get()));
        BlockHitResult hit = new BlockHitResult(clicked, Direction.UP);
        // Mirrors the host's right click: the event is posted first, and the item's useOn runs
        // only if the event was not cancelled and did not deny item use.
        PlayerInteractEvent.RightClickBlock click = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.RightClickBlock(starter, InteractionHand.MAIN_HAND, clicked, hit));
        if (!click.isCanceled() && click.getUseItem() != TriState.FALSE) {
            System.out.println("[use] " + starter.getMainHandItem().getItem().useOn(
                    new UseOnContext(starter, InteractionHand.MAIN_HAND, hit)));
        }

        Minecraft client = Minecraft.getInstance();
        Map<ServerPlayer, Integer> read = new HashMap<>();
        String bar = "";
        int lastAlpha = -1;
        // The ritual is looked up at the centre of the block above the clicked one, so the loop
        // below ends once findAt returns null there.
        Vec3 centre = Vec3.atCenterOf(clicked.above());
        int tick = 0;
        // The tick == 0 test lets the first pass run even if no ritual is found before any tick
        // has happened; 20000 caps the run if the ritual never ends.
        while (tick < 20000 && (tick == 0 || RitualManager.findAt(level, centre) != null)) {
            tick++;
            server.tickServer();
            client.tick();
            GuiGraphics gui = client.render();
            // The overlay colour is the fifth int of the first fill, and alpha is its top byte;
            // the unsigned shift keeps 255 from going negative, and no fill counts as alpha 0.
            int alpha = gui.fills.isEmpty() ? 0 : gui.fills.getFirst()[4] >>> 24;
            if (alpha != lastAlpha) {
                System.out.println("[client " + tick + "] overlay alpha " + alpha);
                lastAlpha = alpha;
            }
            for (ServerPlayer player : party) {
                List<Component> chat = player.chat;
                // read holds how many chat lines were already printed for each player, so each
                // tick prints only the lines added since the last one.
                for (int i = read.getOrDefault(player, 0); i < chat.size(); i++) {
                    System.out.println("[chat " + tick + "] " + player.getGameProfile().getName() + ": " + chat.get(i).getString());
                }
                read.put(player, chat.size());
            }
            for (ServerBossEvent boss : starter.bossBars) {
                String now = boss.getName().getString() + String.format(" %.0f%%", boss.getProgress() * 100);
                // bar keeps the last printed text, and the assignment inside the print updates it,
                // so a bar is printed only when its name or rounded percentage changes.
                if (!now.equals(bar)) System.out.println("[bar " + tick + "] " + (bar = now));
            }
            // The players' part in the fight: each risen ritual wither in the circle takes a participant's blow.
            for (RitualWitherSkeleton wither : level.getEntitiesOfClass(RitualWitherSkeleton.class, null)) {
                // Rising withers are skipped, as are any standing outside the ritual zone; each
                // remaining wither takes 8 damage from the starter on every tick.
                if (!wither.isRising() && RitualManager.findAt(level, wither.position()) != null) {
                    wither.hurt(starter.damageSources().playerAttack(starter), 8.0F);
                }
            }
        }
        System.out.println("[end] ticks: " + tick + ", client lightning bolts seen: " + client.level.getAllEntities().size());
        for (ServerPlayer player : party) {
            System.out.println("[advancements] " + player.getGameProfile().getName() + ": " + player.getAdvancements().earned);
        }
        // Counts the snapshot positions whose block state now differs from before the click; 0
        // means the ground was restored.
        long changed = before.entrySet().stream().filter(e -> !level.getBlockState(e.getKey()).equals(e.getValue())).count();
        System.out.println("[ground] " + (changed == 0 ? "as it was" : changed + " blocks differ"));
        server.stop();
    }

    /**
     * The UUID is derived from the name bytes, so the same name always gives the same UUID; the
     * player is placed at y 65 on the given x and z.
     */
    private static ServerPlayer join(MinecraftServer server, String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.moveTo(x, 65, z);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }
}
