/*
 * Checks Promise via its executor and Then: handlers wait for the first resolve, later resolves or
 * a resolve after a reject change nothing, and a handler's return value feeds the next Then.
 */
package com.lorretec.ddxy;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PromiseTest {
    @Test
    public void thenWaitsForTheFirstResolveAndChainsWhatItReturns() {
        final Promise.IResFunc[] resolve = new Promise.IResFunc[1];
        Promise promise = new Promise((resFunc, rejFunc) -> resolve[0] = resFunc);
        final List<Object> seen = new ArrayList<>();
        promise.Then(value -> {
            seen.add(value);
            return "next " + value;
        }).Then(seen::add);
        assertTrue(seen.isEmpty());

        resolve[0].accept(1);
        resolve[0].accept(2);
        promise.Then(value -> seen.add("late " + value));
        // Trace: 1 reaches the first handler and its "next 1" reaches the second; the resolve with
        // 2 adds nothing, and the late Then gets 1 at once.
        assertEquals(Arrays.asList(1, "next 1", "late 1"), seen);
    }

    @Test
    public void aRejectedPromiseNeverRunsThen() {
        final List<Object> seen = new ArrayList<>();
        new Promise((resFunc, rejFunc) -> {
            rejFunc.accept("error");
            resFunc.accept(1);
        }).Then(seen::add);
        assertTrue(seen.isEmpty());
    }
}
