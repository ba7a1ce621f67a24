// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    String getString();

    Style getStyle();
}
