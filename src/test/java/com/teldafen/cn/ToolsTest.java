/*
 * Checks static helpers in Tools without starting the game: the write and read pairs for saved
 * arrays, count-prefixed asset tables, byte joining, the inclusive random range and the
 * fixed-point angle functions. The save test reads back in the order it wrote, so each read must
 * consume exactly its own bytes; the trailing int proves it.
 */
package com.teldafen.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class ToolsTest {
    @Test
    public void saveArraysReadBackWholeWithJaggedRows() throws Exception {
        // Rows of different lengths, an empty row and an empty block check that each row's own
        // length is stored.
        short[][] equip = {{1, 2, 3, 4}, {5, 6, 7, 8, 9, 10}, {}};
        short[][][] bag = {{{3, 8, 2, 0, 0}, {4, 0, 1, 0, 0, 7, 9}}, {}, {{1}}};
        boolean[] opened = new boolean[500];
        opened[0] = opened[499] = true;
        byte[] skills = {1, -1, 3};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(out);
        Tools.write(dos, equip);
        Tools.write(dos, bag);
        Tools.write(dos, opened);
        Tools.write(dos, skills);
        dos.writeInt(12345);
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        // The given array does not limit the result: a 1x1 array still yields all three rows. A
        // cast null only chooses which overload of read runs.
        short[][] equipBack = Tools.read(dis, new short[1][1]);
        short[][][] bagBack = Tools.read(dis, (short[][][]) null);
        assertEquals(equip.length, equipBack.length);
        for (int i = 0; i < equip.length; i++) {
            assertArrayEquals(equip[i], equipBack[i]);
        }
        for (int i = 0; i < bag.length; i++) {
            assertEquals(bag[i].length, bagBack[i].length);
            for (int j = 0; j < bag[i].length; j++) {
                assertArrayEquals(bag[i][j], bagBack[i][j]);
            }
        }
        assertTrue(java.util.Arrays.equals(opened, Tools.read(dis, (boolean[]) null)));
        assertArrayEquals(skills, Tools.read(dis, (byte[]) null));
        assertEquals(12345, dis.readInt());
    }

    @Test
    public void assetTablesAreCountPrefixedBigEndian() throws Exception {
        // These bytes hold a two-row short table, a one-string array, and a tail that the byte[][]
        // read must turn into null, as the assertions below expect.
        byte[] file = {0, 0, 0, 2, 0, 0, 0, 1, 0x12, 0x34, 0, 0, 0, 0, 0, 0, 0, 1, 0, 2, 'h', 'i',
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(file));
        short[][] table = Tools.read(dis, (short[][]) null);
        assertArrayEquals(new short[]{0x1234}, table[0]);
        assertEquals(0, table[1].length);
        assertArrayEquals(new String[]{"hi"}, Tools.read(dis, (String[]) null));
        assertNull(Tools.read(dis, (byte[][]) null));
    }

    @Test
    public void doubleByteIsSignedHighByteFirst() {
        assertEquals(0x1234, Tools.getDoubleByte((byte) 0x12, (byte) 0x34));
        // The two bytes make a signed 16-bit value, so FF FF gives -1. getUnsignedByte maps the
        // byte of 200, which Java holds as -56, back to 200.
        assertEquals(-1, Tools.getDoubleByte((byte) 0xFF, (byte) 0xFF));
        assertEquals(200, Tools.getUnsignedByte((byte) 200));
    }

    @Test
    public void randomBoundsAreInclusive() {
        boolean[] seen = new boolean[3];
        // Across 2000 draws, each of -1, 0 and 1 is all but sure to turn up; seen is indexed by r
        // + 1. When the upper bound is at or below the lower, 5 is returned.
        for (int i = 0; i < 2000; i++) {
            int r = Tools.getRandom(-1, 1);
            assertTrue(r >= -1 && r <= 1);
            seen[r + 1] = true;
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
        assertEquals(5, Tools.getRandom(5, 5));
        assertEquals(5, Tools.getRandom(5, 2));
    }

    @Test
    public void anglesFollowTheScreenQuadrants() {
        // Angles grow from the positive x axis toward positive y, so (0, 10) is 90 and (10, -10)
        // is 315. sin and cos are scaled by 1024, and cos(390) matches cos(30).
        assertEquals(0, Tools.getDegree(10, 0));
        assertEquals(90, Tools.getDegree(0, 10));
        assertEquals(180, Tools.getDegree(-10, 0));
        assertEquals(270, Tools.getDegree(0, -10));
        assertEquals(135, Tools.getDegree(-10, 10));
        assertEquals(315, Tools.getDegree(10, -10));
        assertEquals(1024, Tools.sin(90));
        assertEquals(-1024, Tools.cos(180));
        assertEquals(-1024, Tools.sin(-90));
        assertEquals(Tools.cos(30), Tools.cos(390));
        assertEquals(-1, Tools.compare(1, 2));
        assertEquals(0, Tools.compare(2, 2));
        assertEquals(1, Tools.compare(9, 2));
    }
}
