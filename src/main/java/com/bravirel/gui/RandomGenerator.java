/*
 * Produces pseudo-random doubles from a 97-entry table of fractions plus a carry value. seed fills
 * the table and resets the index and carry, and both constructors call it before nextDouble can
 * run. Each call to nextDouble rewrites one table entry, steps the carry, and returns the wrapped
 * difference of the two.
 */
package com.bravirel.gui;

public class RandomGenerator {

private int index;

private double[] state;

private double carry;

public RandomGenerator() {
    this.state = new double[97];
    // These formulas give seeds in the ranges 2..178, 2..178, 1..178 and 0..168.
    long currentTime = System.currentTimeMillis();
    long currentSeconds = currentTime / 1000;
    seed((int) (currentSeconds / 17 % 177) + 2,
         (int) (currentSeconds % 1017 % 177) + 2,
         (int) (currentTime / 23 % 178) + 1,
         (int) (currentTime % 2023 % 169));
    }

public RandomGenerator(int i, int j, int k, int l) {
    this.state = new double[97];
    seed(i, j, k, l);
    }

public void seed(int i, int j, int k, int l) {
    index = 96;
    for (int m = 0; m < 97; m++) {
        double value = 0.0D;
        double weight = 0.5D;
        for (int n = 0; n < 24; n++) {
            // Each table entry gets 24 bits in turn from a three-term product mod 179 and a linear
            // step mod 169. For example, i = j = k = 2 gives next = 8. A bit is set when l * next
            // % 64 is at least 32.
            int next = i * j % 179 * k % 179;
            i = j;
            j = k;
            k = next;
            l = (53 * l + 1) % 169;
            if (l * next % 64 >= 32) {
                value += weight;
                }
            weight *= 0.5D;
            }
        state[m] = value;
        }
    carry = 362436D / 16777216D;
    }

public double nextDouble() {
    // The table is read at a lag of 33: index 96 pairs with entry 32, then 95 pairs with 31. A
    // negative difference is wrapped by adding 1.
    double result = state[index] - state[(index + 33) % 97];
    if (result < 0) {
        result += 1;
    }
    state[index--] = result;
    if (index < 0) {
        index = 96;
    }
    // The carry falls by a fixed step each call and is raised by 16777213/16777216 whenever it
    // drops below zero.
    carry -= 7654321D / 16777216D;
    if (carry < 0) {
        carry += 16777213D / 16777216D;
    }
    result -= carry;
    if (result < 0) {
        result += 1;
    }
    return result;
}
}
