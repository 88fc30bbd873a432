/*
 * Pins the fixed point Decimal, which holds a value times 100000 as a whole number, and the Trig
 * lookups built on it, by reading back the raw internal value; one Decimal is changed in place
 * across several calls.
 */
package de.obtevia.ws0506.mobil01.game.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The fixed point arithmetic that moves the ball: five decimal places, truncated.
 */
public class DecimalTrigTest {

    @Test
    public void decimalsParseAndKeepFiveFractionDigits() {
        assertEquals(150000, new Decimal("1,5").getInternal());
        assertEquals(10000, new Decimal("0.1").getInternal());
        assertEquals(-50000, new Decimal("-0,5").getInternal());
        // Digits past the fifth are cut, not rounded: 1.234567 gives 123456.
        assertEquals(123456, new Decimal("1.234567").getInternal());
        assertEquals(-300000, new Decimal("-3").getInternal());
    }

    @Test
    public void arithmeticKeepsTheScaleAndTruncatesTowardsZero() {
        Decimal d = new Decimal("1,5");
        // 1.5 times 2 is 300000 inside, so toInt gives 3; adding -5 then leaves -200000, read as
        // -2.
        d.dmultiply(2);
        assertEquals(3, d.toInt());
        d.dadd(-5);
        assertEquals(-2, d.toInt());
        assertEquals(200000, d.abs().getInternal());
        assertEquals(33333, new Decimal(1).divide(new Decimal(3)).getInternal());
        assertEquals(300000, new Decimal("1,5").multiply(new Decimal(2)).getInternal());
        // -1.5 truncates towards zero to -1, not down to -2.
        assertEquals(-1, new Decimal("-1,5").toInt());
        assertEquals(141421, new Decimal(2).sqrt().getInternal());
    }

    @Test
    public void trigReadsTheTableForAnyAngle() {
        assertEquals(50000, Trig.sin(30).getInternal());
        // Angles wrap by full turns, so 390 reads the same entry as 30.
        assertEquals(50000, Trig.sin(390).getInternal());
        assertEquals(-100000, Trig.sin(-90).getInternal());
        assertEquals(100000, Trig.cos(0).getInternal());
        assertEquals(0, Trig.cos(90).getInternal());
        assertEquals(100000, Trig.tan(45).getInternal());
        assertEquals(0, Trig.tan(90).getInternal());
        assertEquals(0, Trig.tan(270).getInternal());
    }

    @Test
    public void trigResultsAreCopies() {
        // Scaling the returned cos(0) by 15 must leave later cos(0) calls at 100000.
        Decimal c = Trig.cos(0);
        c.dmultiply(15);
        assertEquals(100000, Trig.cos(0).getInternal());
    }
}
