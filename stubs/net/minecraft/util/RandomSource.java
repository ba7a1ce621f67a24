// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): a random source.
package net.minecraft.util;

import java.util.Random;

/**
 * Random numbers drawn from a seeded java.util.Random.
 */
public interface RandomSource {
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public float nextFloat() { return random.nextFloat(); }
            public int nextInt(int bound) { return random.nextInt(bound); }
            public long nextLong() { return random.nextLong(); }
            public boolean nextBoolean() { return random.nextBoolean(); }
        };
    }

    float nextFloat();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();
}
