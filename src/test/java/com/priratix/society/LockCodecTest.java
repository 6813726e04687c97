package com.priratix.society;

import com.dh.bluelock.util.LockCodec;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Job 64: LockCodec as a library, the calls that do not rest on its blanked string literals. */
public class LockCodecTest {
    /** A reply as the parsers read it: 12 header digits, then device id (12..20), result (20..22), fields. */
    private static final String REPLY = "AA55 0B21 0000 194A3B01 00 ";

    @Test
    public void hexHelpersConvertNumbersAndBytes() {
        // A number is padded to the width or cut to its low digits: 0x1A gives "001A", 0x12345
        // keeps "2345", and -1 at width 2 gives "FF".
        assertEquals("001A", LockCodec.toPaddedHex(0x1A, 4));
        assertEquals("2345", LockCodec.toPaddedHex(0x12345, 4));
        assertEquals("FF", LockCodec.toPaddedHex(-1, 2));
        assertEquals("01AB7F", LockCodec.toHexString(new byte[]{1, (byte) 0xAB, 0x7F}));
        // Four bytes in, three out: the last byte is not part of the prefix.
        assertEquals("0A0B0C", LockCodec.toHexPrefix(new byte[]{10, 11, 12, 13}));
        // decimal digits only: a-f would need the blanked "0x"
        assertArrayEquals(new byte[]{0x12, 0x34, (byte) 0x99}, LockCodec.hexToBytes("123499"));
        assertEquals(31, LockCodec.parseHexInt("1F"));
        assertEquals("AA55", LockCodec.extractHeader("AA55 0B21"));
        // A string holding only the header gives "", not the header.
        assertEquals("", LockCodec.extractHeader("AA55"));
        assertEquals(0x0B, LockCodec.parseHexAt4("AA55 0B21"));
        assertEquals("AES", LockCodec.getCipherAlgorithm());
        assertEquals("ECB", LockCodec.getCipherMode());
    }

    @Test
    public void recordParsersSplitTheReplyFields() {
        // Each call gets a new empty list, so the expected lists hold only this reply's fields.
        assertEquals(Arrays.asList("194A3B01", "00"), LockCodec.parseRecordA(new ArrayList(), REPLY));
        assertEquals(Arrays.asList("194A3B01", "00", "0012", "03"), LockCodec.parseFourFieldRecord(new ArrayList(), REPLY + "0012 03"));
        // config: open rssi, disconnect time, tx power, active time, then config bits when present
        assertEquals(Arrays.asList("194A3B01", "00", "FFB5", "0003", "00", "0005", "01"),
                LockCodec.parseExtendedRecord(new ArrayList(), REPLY + "FFB5 0003 00 0005 01 7E"));
        assertEquals(Arrays.asList("194A3B01", "00", "01", "00", "03", "0F", "10", "11"),
                LockCodec.parseVariableRecord(new ArrayList(), REPLY + "01 00 03 0F 10 11"));
        // open records: index, total, then per record type, user, flag (its time needs the blanked date pattern)
        List records = LockCodec.parseRecordB(new ArrayList(), REPLY + "0000 0001 01 0000000088768327 00 64A1B2C3");
        // Only the first seven entries are compared, so whatever follows the flag is not checked.
        assertEquals(Arrays.asList("194A3B01", "00", "0000", "0001", "01", "0000000088768327", "00"), records.subList(0, 7));
    }

    @Test
    public void timestampListFramePacksEachDateInItsOwnMonth() {
        // 2024-01-10 09:30:00 packs to year 24, month 1, day 10, hour 9, minute 30: 60549780
        Date date = new GregorianCalendar(2024, Calendar.JANUARY, 10, 9, 30, 0).getTime();
        // The frame is compared as one string, so any change in field order, width or padding
        // fails here.
        String frame = LockCodec.frameWithTimestamps("", "21", 1, Arrays.asList("01"), Arrays.asList(date));
        assertEquals("0921010101605497800A", frame);
    }
}
