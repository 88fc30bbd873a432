package de.obtevia.ws0506.mobil01.game.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The message formats that GameUpdater reads back by fixed offsets.
 */
public class MessageEncoderTest {

    @Test
    public void valuesArePaddedInFront() {
        assertEquals("0037", MessageEncoder.fillMessage(4, "37", '0'));
        assertEquals("1234", MessageEncoder.fillMessage(4, "1234", '0'));
        assertEquals("xx7", MessageEncoder.fillMessage(3, "7", 'x'));
        // zu lange Werte werden auf die Breite gekuerzt
        assertEquals("1234", MessageEncoder.fillMessage(4, "12345", '0'));
    }

    @Test
    public void messagesHaveFixedFields() {
        assertEquals("00|03|0120|0124", MessageEncoder.getSliderMovementMsg(3, 120, 124));
        assertEquals("01|02|0100|0250|0045", MessageEncoder.getBallCollisionMsg(2, 100, 250, 45));
        assertEquals("08|01|03", MessageEncoder.getRemainingLivesMsg(1, 3));
    }
}
