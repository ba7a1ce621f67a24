/*
 * Wraps one server world for a test, in a new temporary directory or in a given one so that a
 * later game can reopen the same world. The mod is loaded only by the first TestGame in a JVM, so
 * every later one reuses that load whatever dist it asks for. Helpers join players, right-click
 * the way the host does, light Oblivion on CLICKED, find the ritual above it, tick the server and
 * any client, fight withers until a condition holds, and read a player's chat or sent payloads.
 * close stops the server, so try-with-resources ends each world.
 */
package com.garrebex;

import com.garrebex.entity.RitualWitherSkeleton;
import com.garrebex.ritual.ActiveRitual;
import com.garrebex.ritual.RitualManager;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** A server run by the stand-in host, with the mod loaded once per test JVM (one JVM per test class). */
public final class TestGame implements AutoCloseable {
    /** The clicked block of the ritual tests; the template's campfire lands right above it. */
    public static final BlockPos CLICKED = new BlockPos(100, 64, 200);
    /**
     * Static, so it is shared by every TestGame in the JVM; the first constructor's dist is the
     * one the mod gets loaded with.
     */
    private static boolean loaded;
    public final Path dir;
    public final MinecraftServer server;
    public final ServerLevel level;

    public TestGame(Dist dist) throws Exception {
        // A new directory per game; the Path overload lets a test reopen the same world to act out
        // a restart.
        this(dist, Files.createTempDirectory("garrebex-test"));
    }

    public TestGame(Dist dist, Path dir) {
        if (!loaded) ModLoader.load(dist);
        loaded = true;
        this.dir = dir;
        server = new MinecraftServer(dir);
        level = server.overworld();
    }

    public ServerPlayer join(String name, double x, double z) {
        // A name-based UUID gives the same player identity when a game reopened on the same
        // directory joins that name again.
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        player.moveTo(x, 65, z);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** A right click with the main hand on the block's top, as the host runs it: the event, then the item's useOn. */
    public InteractionResult use(ServerPlayer player, BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(pos, Direction.UP);
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit));
        // FAIL stands for a click the event cancelled or that was denied item use; otherwise the
        // result comes from the item's useOn.
        if (event.isCanceled() || event.getUseItem() == TriState.FALSE) return InteractionResult.FAIL;
        return player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    public InteractionResult light(ServerPlayer player) {
        // Replaces whatever the player held with one fresh Oblivion before clicking.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OBLIVION.get()));
        return use(player, CLICKED);
    }

    public ActiveRitual ritual() {
        // Looks in the centre of the block above CLICKED; returns whatever findAt returns, so
        // callers get null when no ritual is there.
        return RitualManager.findAt(level, Vec3.atCenterOf(CLICKED.above()));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            // The client is ticked only when an instance exists, so the same helper serves both
            // dedicated server and client tests.
            if (Minecraft.getInstance() != null) Minecraft.getInstance().tick();
        }
    }

    /** Ticks until the condition holds, striking every risen wither with the player's attack; fails past the limit. */
    public int fightUntil(ServerPlayer attacker, BooleanSupplier done, int limit) {
        for (int t = 0; t < limit; t++) {
            // The condition is checked before each tick, so the return value is the number of
            // ticks run, and it is 0 if the condition already held.
            if (done.getAsBoolean()) return t;
            tick(1);
            for (RitualWitherSkeleton wither : withers()) {
                // Rising withers are skipped, since they refuse player attacks; 40 damage is twice
                // the wither's max health of 20.
                if (!wither.isRising()) wither.hurt(attacker.damageSources().playerAttack(attacker), 40F);
            }
        }
        throw new AssertionError("not done within " + limit + " ticks");
    }

    public List<RitualWitherSkeleton> withers() {
        return level.getEntitiesOfClass(RitualWitherSkeleton.class, null);
    }

    public static List<String> chat(ServerPlayer player) {
        return player.chat.stream().map(Component::getString).toList();
    }

    public static <T> List<T> payloads(ServerPlayer player, Class<T> type) {
        // Keeps only custom payload packets whose payload is of the asked type, in the order they
        // were sent.
        return player.connection.sent.stream().filter(p -> p instanceof ClientboundCustomPayloadPacket c
                && type.isInstance(c.payload())).map(p -> type.cast(((ClientboundCustomPayloadPacket) p).payload())).toList();
    }

    /** The blocks around the clicked block, to compare before and after a ritual. */
    public Map<BlockPos, BlockState> ground() {
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        // The same 21 x 17 x 21 box the host snapshots, from 90,60,190 to 110,76,210 inclusive.
        BlockPos.betweenClosedStream(90, 60, 190, 110, 76, 210).forEach(p -> blocks.put(p, level.getBlockState(p)));
        return blocks;
    }

    @Override
    public void close() {
        server.stop();
    }
}
