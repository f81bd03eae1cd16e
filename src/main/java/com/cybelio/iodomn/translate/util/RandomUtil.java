package com.cybelio.iodomn.translate.util;

import java.util.Random;

public class RandomUtil {
    private static final Random RANDOM = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // Example: randomInt(1, 6) adds nextInt(6), which is 0 to 5, to 1. It throws when max <
        // min.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
