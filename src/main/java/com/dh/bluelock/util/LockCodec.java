/*
 * Builds outgoing command frames as uppercase hex strings and reads fixed-position fields out of
 * incoming hex responses. Each frame builder forms a payload, computes a one-byte length from the
 * payload's hex length with toPaddedHex, and ends with computeChecksum's XOR over the length and
 * payload. Most builders start the payload with the key, either as given or through selectKey,
 * which keeps the key only for 8-character prefixes. Date and time values are packed into one
 * 32-bit word by packDateTimeBits or currentTimeToken, or written as separate bytes;
 * decodeDateTime reverses the packed form through the shared dateTimeFormat. The build…Code
 * methods instead fold a digest byte together with date, slot or sequence bits into a number
 * returned as a decimal string, while the parse methods strip spaces, append substrings to the
 * caller's list and return that same list.
 */
package com.dh.bluelock.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 蓝牙锁协议编解码工具类
 * 处理协议帧组装、开锁码生成、响应解析等逻辑
 */
public final class LockCodec {

    /**
     * Used by decodeDateTime to render unpacked timestamps; being public, static and mutable, any
     * change to its pattern changes the text of every parsed record.
     */
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("", Locale.CHINA);
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);
    /**
     * Read only through getCachedInt, which unboxes the entry stored under the literal key.
     */
    private static final Map intCache = new IntCache();
    static final Map stringCache = new StringCache();
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * Output depends on Constants.DEBUGGABLE; when it is false the message is dropped and nothing
     * reaches the log.
     */
    public static void logDebug(String message) {
        if (Constants.DEBUGGABLE) {
            Log.e("", message);
        }
    }

    public static String getCipherAlgorithm() {
        return "AES";
    }

    public static String getCipherMode() {
        return "ECB";
    }

    /**
     * Payload is a literal chosen by flag, a 16-character slice of the key digest, a literal, and
     * the packed current time, so two calls in different seconds give different frames.
     */
    public static String frameSessionToken(String secretKey, int flag) {
        // A flag of 2 selects the first literal and any other value selects the second.
        String uid = flag == 2 ? "" : "";
        String keyDigest = DigestUtil.toHex(DigestUtil.digest(secretKey));
        // A 32-character digest hex keeps only its second half (characters 16 to 31); a digest hex
        // of any other length is used whole.
        String token = keyDigest.length() == 32
                ? keyDigest.substring(16, 32)
                : keyDigest;
        String payload = uid + "" + token + currentTimeToken();
        // The length byte counts payload bytes plus one. For example, a 40-character payload is 20
        // bytes, giving 21, which is written as "15"; a length above 255 keeps only its low two
        // hex digits.
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        // The checksum covers the length byte together with the payload but excludes the literal
        // header pieces placed before them.
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String buildDefaultFrame() {
        // No time token is added here, so the same frame comes back on every call: a literal
        // followed by the fixed ffffffff field.
        String payload = "" + "ffffffff";
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKey(String secretKey, String prefix) {
        // The key is included only when prefix has exactly 8 characters; otherwise the payload is
        // the prefix alone.
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyAndInt(String secretKey, String prefix, int value) {
        String keyHex = selectKey(secretKey, prefix);
        // The value is written as 4 hex digits after the packed current time, so only its low 16
        // bits are sent (70000 becomes "1170").
        String payload = keyHex + prefix + currentTimeToken() + toPaddedHex(value, 4);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithIntPair(String secretKey, String prefix, int high, int low) {
        // Unlike the selectKey builders, the key is always included here. high takes one byte and
        // low takes two, each cut to those widths by toPaddedHex.
        String payload = secretKey
                + prefix
                + toPaddedHex(high, 2)
                + toPaddedHex(low, 4);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyAndBytePair(String secretKey, String prefix, int first, int second) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix + toPaddedHex(first, 2) + toPaddedHex(second, 2);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithFourInts(String secretKey, String prefix,
                                           int start, int end, int interval, int mode) {
        String keyHex = selectKey(secretKey, prefix);
        // Fixed widths are 2 bytes for start, 2 for end, 1 for interval and 2 for mode. Values
        // that are too wide lose their high digits instead of making the frame longer.
        String payload = keyHex
                + prefix
                + toPaddedHex(start, 4)
                + toPaddedHex(end, 4)
                + toPaddedHex(interval, 2)
                + toPaddedHex(mode, 4);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithFourIntsRaw(String secretKey, String prefix,
                                              int value, int flag, int start, int end) {
        // The key is used unconditionally, followed by value (2 bytes), flag (1 byte), start (2
        // bytes) and end (2 bytes).
        String payload = secretKey
                + prefix
                + toPaddedHex(value, 4)
                + toPaddedHex(flag, 2)
                + toPaddedHex(start, 4)
                + toPaddedHex(end, 4);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithFiveInts(String secretKey, String prefix,
                                           int start, int end, int interval,
                                           int mode, int priority) {
        String keyHex = selectKey(secretKey, prefix);
        // Same layout as frameWithFourInts, with one extra priority byte at the end.
        String payload = keyHex
                + prefix
                + toPaddedHex(start, 4)
                + toPaddedHex(end, 4)
                + toPaddedHex(interval, 2)
                + toPaddedHex(mode, 4)
                + toPaddedHex(priority, 2);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    /**
     * Packs a date and time into 32 bits: year at bits 26–31, month 22–25, day 17–21, hour 12–16,
     * minute 6–11 and second 0–5. For 2024‑03‑15 10:30:45 the result is "60DEA7AD". Each mask
     * keeps only the low bits of its field, so for example a year offset above 63 wraps.
     */
    private static String packDateTimeBits(int year, int month, int day,
                                           int hour, int minute, int second) {
        // 年份超过 2000 时只保留与 2000 的差值
        int normalizedYear = year > 2000 ? year - 2000 : year;
        int yearPart    = (normalizedYear << 26) & 0xfc000000;
        int monthPart   = (month  << 22)         & 0x03c00000;
        int dayPart     = (day    << 17)         & 0x003e0000;
        int hourPart    = (hour   << 12)         & 0x0001f000;
        int minutePart  = (minute << 6)          & 0x00000fc0;
        int secondPart  = second & 0x0000003f;
        // The masked fields never overlap, so adding them gives the same result as OR-ing them.
        int packed = yearPart + monthPart + dayPart + hourPart + minutePart + secondPart;
        return toPaddedHex(packed, 8);
    }

    public static String frameWithDateParts(String secretKey, String prefix,
                                            int year, int month, int day,
                                            int hour, int minute, int second) {
        String keyHex = selectKey(secretKey, prefix);
        // Each part gets its own byte here instead of a packed word. A year above 2000 keeps only
        // its offset, so 2024 is sent as "18".
        int normalizedYear = year > 2000 ? year - 2000 : year;
        // Seconds are reduced modulo 60, so 75 is sent as 15 ("0F"). The other parts are not
        // range-checked and are only cut to two hex digits.
        int secondRemainder = second % 60;
        String payload = keyHex
                + prefix
                + toPaddedHex(normalizedYear, 2)
                + toPaddedHex(month, 2)
                + toPaddedHex(day, 2)
                + toPaddedHex(hour, 2)
                + toPaddedHex(minute, 2)
                + toPaddedHex(secondRemainder, 2);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithIntAndString(String secretKey, String prefix,
                                               int ownerLen, int slot, String secretNo) {
        String keyHex = selectKey(secretKey, prefix);
        String stringPart = secretNo;
        // secretNo is inserted as given and must already be hex text, because computeChecksum
        // reads the whole payload as hex pairs.
        String payload = keyHex + prefix + stringPart
                + toPaddedHex(ownerLen, 4) + toPaddedHex(slot, 2);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithTokenString(String secretKey, String prefix,
                                              int ownerLen, String secretNo) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix + toPaddedHex(ownerLen, 2) + secretNo;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        String raw = "" + "" + frame + payload + computeChecksum(frame + payload);
        // When this condition holds, the frame built above is discarded and frameWithDate's frame
        // is returned, with the fixed FFFFFFFF field and the current time. Passing keyHex there
        // gives the same key as before, because selectKey is called again with the same prefix.
        if ("".equals("")) {
            return frameWithDate(keyHex, prefix, ownerLen, secretNo,
                    "FFFFFFFF", new Date());
        }
        return raw;
    }

    public static String frameRawWithByteAndText(String secretKey, String prefix,
                                                 int value, String text) {
        // The key is always included; value takes one byte and text is appended unchanged as hex.
        String payload = secretKey + prefix + toPaddedHex(value, 2) + text;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithExpiry(String secretKey, String prefix,
                                         int ownerLen, String secretNo,
                                         String greenLand, int year, int month, int day) {
        int normalizedYear = year > 2000 ? year - 2000 : year;
        String keyHex = selectKey(secretKey, prefix);
        // The time is fixed at 23:59:59, so the packed value marks the last second of the given
        // day. The year is normalized before and again inside packDateTimeBits, which leaves an
        // offset such as 24 unchanged.
        String packedDateTime = packDateTimeBits(
                normalizedYear, month, day,
                23, 59, 59);
        String payload = keyHex + prefix + toPaddedHex(ownerLen, 2)
                + secretNo + greenLand + packedDateTime;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithDate(String secretKey, String prefix,
                                       int ownerLen, String secretNo,
                                       String greenLand, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        String keyHex = selectKey(secretKey, prefix);
        // Calendar months start at 0, hence the +1 before packing.
        String packedDateTime = packDateTimeBits(
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND));
        String payload = keyHex + prefix + toPaddedHex(ownerLen, 2)
                + secretNo + greenLand + packedDateTime;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithTimestamps(String secretKey, String prefix,
                                             int mode, List itemNos, List timestamps) {
        // The entry count comes from itemNos, so timestamps must hold at least that many entries;
        // any extra timestamps are ignored.
        int size = itemNos.size();
        String timePart = "";
        for (int i = 0; i < size; i++) {
            Date date = (Date) timestamps.get(i);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            String one = packDateTimeBits(
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                    c.get(Calendar.SECOND));
            // Each entry is the item string, taken as hex, followed by its 8-character packed
            // time. With two items the time part is therefore the two item strings plus 16
            // characters.
            timePart += (String) itemNos.get(i) + one;
        }
        // The count byte is written in two hex digits, so 256 items would be counted as "00".
        String payload = secretKey + prefix + toPaddedHex(mode, 2)
                + toPaddedHex(size, 2) + timePart;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithText(String secretKey, String prefix, String text) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix + text;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithHexBody(String secretKey, String prefix,
                                          String flag, int idx, String extra) {
        String keyHex = selectKey(secretKey, prefix);
        // extra is turned into bytes with the platform default charset, and the length byte that
        // follows counts those bytes, not characters.
        String extraHex = toHexString(extra.getBytes());
        String payload = keyHex + prefix + toPaddedHex(idx, 4) + flag
                + "" + toPaddedHex(extraHex.length() / 2, 2) + extraHex;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    /**
     * Returns an 8-digit decimal code built from seven 4-bit fields. These are the date's year
     * offset from 2016, the date's day and month, two parts of sequence, the lock flag, and digest
     * bits. The digest is taken over a salted key and the prefix.
     */
    public static String buildAuthCode(String secretKey, String prefix,
                                       Date date, int sequence, boolean locked) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year  = c.get(Calendar.YEAR) - 2016;
        int month = c.get(Calendar.MONTH) + 1;
        int day   = c.get(Calendar.DAY_OF_MONTH);
        int lockBit = locked ? 1 : 0;

        // The salt month comes from the current clock, not from date, so the same arguments give a
        // different code in a different month.
        String monthSalt = toPaddedHex(Calendar.getInstance().get(Calendar.MONTH) + 1, 2);
        // Replaces the first two characters of secretKey with the month byte; secretKey must
        // therefore have at least 2 characters.
        String keySalt   = monthSalt + secretKey.substring(2, secretKey.length());
        String seed = keySalt + prefix;
        String md5 = DigestUtil.toHex(DigestUtil.digest(seed));
        if (md5.length() == 32) md5 = md5.substring(0, 16);

        // The full first digest byte provides two nibbles, and only bit 0 of the second byte is
        // used, as the low bit of flagRaw.
        byte md5Byte     = (byte) (hexToBytes(md5)[0] & 0xFF);
        byte md5BitValue = (byte) (hexToBytes(md5)[1] & 0x01);

        // Slot order from low to high: flag at bits 0–3, digest high nibble 4–7, dayLower 8–11,
        // keyBit 12–15, digest low nibble 16–19, dayUpper 20–23, year 24–27. The day's 5 bits are
        // split, with bits 2–4 in dayUpper and bits 0–1 in dayLower.
        int yearCodeRaw    = year  & 0x0F;                                        // 年码(4bit)
        int keyBitRaw      = (sequence >> 1) & 0x0F;                              // 密钥序 bit1-4
        // Bit 0 of sequence becomes the top bit of this nibble, above the day's upper three bits.
        int dayUpperRaw    = (((sequence & 0x01) << 3) | (day >> 2)) & 0x0F;      // 天码高 bit + 密钥序 bit0
        int dayLowerRaw    = (((day & 0x03) << 2) | (month >> 2)) & 0x0F;         // 天码低2 + 月码高2
        int flagRaw        = (((lockBit & 0x01) << 1) | (month & 0x03) << 2 | (md5BitValue & 0x01)) & 0x0F; // 标志 + 月码低2 + md5bit
        int md5HighNib     = ((md5Byte & 0xF0) >> 4) & 0x0F;                      // md5 高 nibble
        int md5LowNib      = (md5Byte & 0x0F);                                    // md5 低 nibble
        logDebug("" + yearCodeRaw + "" + keyBitRaw + "" + dayUpperRaw + "" + dayLowerRaw
                + "" + flagRaw + "" + md5HighNib + "" + md5LowNib);

        // 各 4 bit 字段按槽位拼成整数
        int codeValue = flagRaw
                | (md5LowNib << 16
                | (yearCodeRaw << 24 | dayUpperRaw << 20)
                | keyBitRaw << 12
                | dayLowerRaw << 8
                | md5HighNib << 4);
        logDebug("" + codeValue);

        // Worked case: 2020‑03‑15, sequence 5, locked, digest byte 0xAB, digest bit 1 gives
        // nibbles 4, B, B, 2, C, A, F, that is 0x04BB2CAF = "79375535". A year code of 6 or more
        // is already at least 100663296, which has more than 8 digits and so takes the other
        // branch of the return.
        String code = "" + codeValue;
        while (code.length() < 8) {
            code = "" + code;
        }
        return code.length() > 8 ? "" : code;
    }

    /** 取前 3 个字节转为大写十六进制，单个数字前补 0 */
    public static String toHexPrefix(byte[] bytes) {
        String result = "";
        // Reads bytes 0 to 2 without checking the length, so an array shorter than 3 bytes fails
        // with an index error.
        for (int idx = 0; idx < 3; idx++) {
            int val = bytes[idx] & 0xFF;
            String hex = Integer.toHexString(val);
            if (hex.length() == 1) hex = '0' + hex;
            hex = hex.toUpperCase();
            result += hex;
        }
        return result;
    }

    public static String frameWithIntList(String secretKey, String prefix, List dateClearList) {
        String keyHex = selectKey(secretKey, prefix);
        // The count byte is followed by one byte per Integer, and each value is cut to its low 8
        // bits.
        String listHex = toPaddedHex(dateClearList.size(), 2);
        String listValues = "";
        for (int i = 0; i < dateClearList.size(); i++) {
            listValues += toPaddedHex(((Integer) dateClearList.get(i)).intValue(), 2);
        }
        String payload = keyHex + prefix + listHex + listValues;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    /**
     * Returns a 6-digit code that folds a digest of sequence, slot and date together with the
     * start and end times, each rounded down to a half-hour slot.
     */
    public static String buildTimeRangeCode(int sequence, int slot, Date date,
                                            Date startTime, Date endTime) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year   = c.get(Calendar.YEAR) - 2000;
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay   = c.get(Calendar.DAY_OF_MONTH);

        // The digest input is the sequence as 2 bytes and the slot as 1 byte, followed by the year
        // offset from 2000, the month and the day as one byte each.
        String digest = DigestUtil.toHex(DigestUtil.digest("" + toPaddedHex(sequence, 4)
                + toPaddedHex(slot, 2) + toPaddedHex(year, 2)
                + toPaddedHex(mMonth, 2) + toPaddedHex(mDay, 2)));
        byte digestByte = (byte) (hexToBytes(digest.length() == 32 ? digest.substring(0, 16) : digest)[0] & 0xFF);

        // 起止时间换算为半小时档位
        c.setTime(startTime);
        // Slots run from 0 to 47: minutes since midnight divided by 30, so 08:45 (525 minutes)
        // gives 17.
        int startSlot = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 30 & 0x3f;
        c.setTime(endTime);
        int endHourMinutes = c.get(Calendar.HOUR_OF_DAY) * 60;
        int endSlot = (c.get(Calendar.MINUTE) + endHourMinutes) / 30 & 0x3f;

        // Bits 16–19 hold start-slot bits 2–5, 12–15 the digest low nibble, 8–11 end-slot bits 0–3
        // and 4–7 the digest high nibble. Bits 0–3 hold start-slot bits 0–1 above end-slot bits
        // 4–5.
        int codeValue = (((digestByte & 0xf0) >> 4 & 0xf) << 4
                | (((startSlot & 0xfc) >> 2 & 0xf) << 16 | (digestByte & 0xf) << 12 | (endSlot & 0xf) << 8)
                | ((endSlot & 0x30) >> 4 | (startSlot & 3) << 2) & 0xf);

        // Example: start 08:30 (slot 17), end 18:00 (slot 36), digest byte 0x3C gives 0x4C436 =
        // "312374". A value of 1000000 or more has 7 digits and is rejected by the length check.
        String code = toPadded6(codeValue);
        return code.length() > 6 ? "" : code;
    }

    /**
     * The month parameter goes only into the digest seed, next to the month and day taken from
     * date; day and flagBit go into the code's bits.
     */
    public static String buildShortCode(Date date, int sequence, int month,
                                        int day, int flagBit) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year  = c.get(Calendar.YEAR) - 2000;
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay   = c.get(Calendar.DAY_OF_MONTH);

        String seedA   = toPaddedHex(sequence, 4) + toPaddedHex(month, 2)
                + toPaddedHex(year, 2) + toPaddedHex(mMonth, 2)
                + toPaddedHex(mDay, 2);
        String digest = DigestUtil.toHex(DigestUtil.digest(seedA));
        if (digest.length() == 32) digest = digest.substring(0, 16);
        byte digestByte = (byte) (hexToBytes(digest)[0] & 0xFF);

        // Only the low 10 bits of day take part, so values from 0 to 1023 are encoded and 1024
        // acts like 0.
        day = day & 0x3FF;

        // The largest value possible is 0x7FFFF = 524287, because bits 16–19 hold at most three
        // day bits. Example: day 300, flag 1, digest byte 0x5A gives 0x2559A = "152986".
        int codeValue = (digestByte & 0x0F)
                | // digestByte 低 nibble
            (((((day & 0x07) << 1) | (flagBit & 0x01)) & 0xF) << 4)
                | // day bit0-2 + flag
            ((((day & 0x380) >> 7) & 0xF) << 16)
                | // day bit7-9
            (((digestByte & 0xF0) >> 4) << 12)
                | // digestByte 高 nibble
            ((((day & 0x78) >> 3) & 0xF) << 8); // day bit3-6

        String code = toPadded6(codeValue);
        return code.length() > 6 ? "" : code;
    }

    /**
     * Turns the number into a decimal string; the loop adds the literal in front until the string
     * has at least 6 characters.
     */
    private static String toPadded6(int value) {
        String s = "" + value;
        while (s.length() < 6) {
            s = "" + s;
        }
        return s;
    }

    public static String frameWithKeyAndDevice(String secretKey, String descriptor) {
        String keyHex = selectKey(secretKey, descriptor);
        // selectKey is checked against the descriptor, and the packed current time follows it.
        String payload = keyHex + descriptor + currentTimeToken();
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithPrefixAndSuffix(String secretKey, String descriptor,
                                                  String suffix) {
        // The descriptor comes before the key here, unlike most builders, and the key is always
        // included.
        String payload = descriptor + secretKey + currentTimeToken() + suffix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyAndFlag(String secretKey, String prefix) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix + currentTimeToken();
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithMiddle(String secretKey, String prefix,
                                         String middlePrefix) {
        // The key is always included, and middlePrefix comes before prefix.
        String payload = secretKey + middlePrefix + prefix + currentTimeToken();
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    /**
     * Returns a 6-character code from an AES result over the key, prefix, date and a 15-minute
     * slot, with its digits put into a fixed new order.
     */
    public static String buildDeviceToken(String secretKey, String prefix,
                                          int timeOffsetMinutes) {
        // When this holds, the 16-character digest slice replaces prefix, so its length is no
        // longer 8 and selectKey leaves the key out.
        if (prefix.length() <= 8 && "ffff".equals("")) {
            prefix = DigestUtil.toHex(DigestUtil.digest(secretKey + prefix)).substring(0, 16);
        }
        String keyHex = selectKey(secretKey, prefix);

        Calendar now = Calendar.getInstance();
        int year    = now.get(Calendar.YEAR) - 2000;
        int month   = now.get(Calendar.MONTH) + 1;
        int day     = now.get(Calendar.DAY_OF_MONTH);
        int nowMin  = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // The target time is capped at 1440 minutes (midnight at day end), so an offset past
        // midnight does not move into the next day.
        int targetMinutes = nowMin + timeOffsetMinutes;
        if (targetMinutes > 1440) targetMinutes = 1440;
        // 四舍五入到 15 分钟档位
        int adj15 = (int) ((targetMinutes + 7.5) / 15.0);

        // adj15 is targetMinutes rounded to the nearest quarter hour, 0 to 96. For example, 10:08
        // plus 30 minutes is 638, and (638 + 7.5) / 15 truncates to 43, which stands for 10:45.
        String aesInput = keyHex + prefix
                + toPaddedHex(year, 2)
                + toPaddedHex(month, 2)
                + toPaddedHex(day, 2)
                +  toPaddedHex(adj15, 2);
        String aesResult = AesCipher.encrypt(aesInput);

        // The AES output is read as a hex integer, and only its last four decimal digits, 0 to
        // 9999, are kept.
        int tokenLow10000 = Integer.parseInt(aesResult, 16) % 10000;
        String shortCode = "" + tokenLow10000;
        while (shortCode.length() < 4) {
            shortCode = "" + shortCode;
        }
        String minStr = "" + adj15;
        if (1 == minStr.length()) {
            minStr = "" + adj15;
        }
        // The four code digits come first, followed by the slot digits.
        String fullToken = shortCode + minStr;
        char[] digits = fullToken.toCharArray();
        char[] reordered = new char[digits.length];
        // Moves characters 1 and 4 and characters 4 and 5: the new order takes source positions
        // 0,4,2,3,5,1, so "123443" becomes "143432". With fewer than 6 characters, the array is
        // left filled with NUL characters.
        if (digits.length >= 6) {
            reordered[0] = digits[0];
            reordered[1] = digits[4];
            reordered[2] = digits[2];
            reordered[3] = digits[3];
            reordered[4] = digits[5];
            reordered[5] = digits[1];
        }
        return String.valueOf(reordered);
    }

    public static String frameWithKeyAndBytes(String secretKey, String prefix, String data) {
        String keyHex = selectKey(secretKey, prefix);
        byte[] bytes = data.getBytes();
        String hex = toHexString(bytes);
        // The length byte counts the bytes produced by the platform default charset, so a
        // multi-byte character adds more than one.
        String payload = keyHex + prefix + toPaddedHex(bytes.length, 2) + hex;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyAndBytesLen(String secretKey, String prefix, String data) {
        String keyHex = selectKey(secretKey, prefix);
        int byteLen = data.getBytes().length;
        byte[] bytes = data.getBytes();
        String hex = toHexString(bytes);
        String payload = keyHex + prefix + toPaddedHex(byteLen, 2) + hex;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyHexLen(String secretKey, String prefix, String data) {
        String keyHex = selectKey(secretKey, prefix);
        byte[] bytes = data.getBytes();
        String hex = toHexString(bytes);
        // hex.length()/2 equals bytes.length, so this writes the same count as
        // frameWithKeyAndBytes, with a literal placed in front of it.
        String payload = keyHex + prefix + "" + toPaddedHex(hex.length() / 2, 2) + hex;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyHexBody(String secretKey, String prefix, String data) {
        String keyHex = selectKey(secretKey, prefix);
        byte[] bytes = data.getBytes();
        String hex = toHexString(bytes);
        // A fixed two-byte zero field is placed between prefix and the length byte.
        String payload = keyHex + prefix + "0000" + toPaddedHex(hex.length() / 2, 2) + hex;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String extractSubField(String hex) {
        String stripped = hex.replace(" ", "");
        // Returns the fourth byte (characters 6–7) only when the response has at least 8
        // characters and its first two bytes match the literal.
        if (8 <= stripped.length() && "".equals(stripped.substring(0, 4))) {
            return stripped.substring(6, 8);
        }
        return "";
    }

    public static String extractHeader(String hex) {
        String stripped = hex.replace(" ", "");
        // Inputs shorter than 8 characters return the literal, even when they already contain the
        // first 4 characters.
        if (8 <= stripped.length()) {
            return stripped.substring(0, 4);
        }
        return "";
    }

    public static int parseHexAt4(String hex) {
        String stripped = hex.replace(" ", "");
        String sub = 8 <= stripped.length()
                ? stripped.substring(4, 6)
                : "";
        // For input shorter than 8 characters, sub is empty, so Integer.parseInt throws
        // NumberFormatException instead of returning a value.
        return Integer.parseInt(sub, 16);
    }

    public static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character, since both the size and the loop use
        // length/2.
        byte[] result = new byte[hex.length() / 2];
        byte[] hexBytes = hex.getBytes();
        for (int n = 0; n < hexBytes.length / 2; n++) {
            byte high = hexBytes[n * 2];
            byte low  = hexBytes[n * 2 + 1];
            // Each character is decoded on its own with Byte.decode applied to the literal plus
            // that character. The high character is then shifted into the upper nibble and XOR-ed
            // with the low one.
            result[n] = (byte) (
                    (byte) (Byte.decode("" + new String(new byte[] { high })).byteValue() << 4)
                    ^ (byte) (Byte.decode("" + new String(new byte[] { low })).byteValue()));
        }
        return result;
    }

    /**
     * Writes two uppercase digits per byte, so {0x0A, 0xFF} becomes "0AFF"; an empty array gives
     * an empty string.
     */
    public static String toHexString(byte[] bytes) {
        String result = "";
        for (int n = 0; n < bytes.length; n++) {
            int value = bytes[n] & 0xFF;
            String hex = Integer.toHexString(value);
            if (hex.length() == 1) hex = '0' + hex;
            result += hex.toUpperCase();
        }
        return result;
    }

    /**
     * Uses the same bit layout as packDateTimeBits, but reads the current clock and always
     * subtracts 2000 from the year.
     */
    private static String currentTimeToken() {
        Calendar c = Calendar.getInstance();
        int year   = c.get(Calendar.YEAR) - 2000;
        int month  = c.get(Calendar.MONTH) + 1;
        int day    = c.get(Calendar.DAY_OF_MONTH);
        int hour   = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND) & 0x3f;

        int yearPart   = (year << 26) & 0xfc000000;
        int monthPart  = (month << 22) & 0x03c00000;
        int dayPart    = (day << 17) & 0x003e0000;
        int hourPart   = (hour << 12) & 0x0001f000;
        int minutePart = (minute << 6) & 0x00000fc0;
        int packed = yearPart + monthPart + dayPart + hourPart + minutePart + second;
        return toPaddedHex(packed, 8);
    }

    /**
     * XOR of every byte in the hex input. For example, "03A1B2" gives 0x03 ^ 0xA1 ^ 0xB2 = 0x10,
     * which is written as "10".
     */
    public static String computeChecksum(String input) {
        byte[] bytes = hexToBytes(input);
        int xor = 0;
        for (int i = 0; i < bytes.length; i++) {
            // The bytes are signed, so the running XOR can go negative, but toPaddedHex keeps only
            // the last two hex digits. For example, -16 is still written as "F0".
            xor ^= bytes[i];
        }
        return toPaddedHex(xor, 2);
    }

    public static String frameWithKeySuffix(String secretKey, String prefix, String hexSuffix) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix + hexSuffix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    /**
     * Like frameWithKey and the four builders after it, this gives the key (for 8-character
     * prefixes) and the prefix, with no further fields.
     */
    public static String frameWithKeyTail(String secretKey, String prefix) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeySeparator(String secretKey, String prefix) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyAndTail(String secretKey, String prefix) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyPlain(String secretKey, String prefix) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyBasic(String secretKey, String prefix) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithIntByte(String secretKey, String prefix, int ownerLen) {
        // The key is always included, followed by one byte of ownerLen.
        String payload = secretKey + prefix + toPaddedHex(ownerLen, 2);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithIntWord(String secretKey, String prefix, int value) {
        // The key is always included, followed by value written as two bytes.
        String payload = secretKey + prefix + toPaddedHex(value, 4);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyAndByte(String secretKey, String prefix, int flag) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix + toPaddedHex(flag, 2);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameWithKeyAndByteB(String secretKey, String prefix, int flag) {
        String keyHex = selectKey(secretKey, prefix);
        String payload = keyHex + prefix + toPaddedHex(flag, 2);
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    /**
     * Frames key and command unchanged, with no selectKey check and no time token.
     */
    public static String frameRaw(String key, String command) {
        String payload = key + command;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameBare(String data) {
        String payload = "" + data;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameConcat(String first, String second) {
        String payload = first + second;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    public static String frameConcatThree(String first, String second, String third) {
        String payload = first + second + third;
        String frame = toPaddedHex(payload.length() / 2 + 1, 2);
        return "" + "" + frame + payload + computeChecksum(frame + payload);
    }

    // 前缀长度为 8 时才带上密钥，否则为空
    private static String selectKey(String secretKey, String prefix) {
        // Example: the prefix "0A0B0C0D" keeps the key, while "0A0B" gives an empty key part.
        return prefix.length() != 8 ? "" : secretKey;
    }

    /**
     * Appends the four-byte field at characters 12–19 and the one-byte field at 20–21. Input
     * shorter than 22 characters fails with StringIndexOutOfBoundsException.
     */
    public static List parseRecordA(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseRecordB(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 26));
        container.add(stripped.substring(26, 30));
        int offset = 30;
        // Each repeated group is 28 characters: 2 + 16 + 2 + 8. Leftover characters are ignored,
        // so 88 characters give (88 − 30) / 28 = 2 groups and 2 unread characters.
        int repeatCount = (stripped.length() - 30) / 28;
        for (int i = 0; i < repeatCount; i++) {
            container.add(stripped.substring(offset, offset + 2));
            offset += 2;
            container.add(stripped.substring(offset, offset + 16));
            offset += 16;
            container.add(stripped.substring(offset, offset + 2));
            offset += 2;
            // The last 8 characters of each group are a packed time, stored as its formatted text
            // instead of raw hex.
            String rawTimestamp = stripped.substring(offset, offset + 8);
            container.add(decodeDateTime(rawTimestamp));
            offset += 8;
        }
        return container;
    }

    /**
     * Reverses the packDateTimeBits layout. For example, "60DEA7AD" unpacks to 2024‑03‑15 10:30:45
     * before formatting.
     */
    private static String decodeDateTime(String s) {
        int packed = Integer.parseInt(s, 16);
        int year   = (packed & 0xfc000000) >> 26;
        int month  = (packed & 0x03c00000) >> 22;
        int day    = (packed & 0x003e0000) >> 17;
        int hour   = (packed & 0x0001f000) >> 12;
        int minute = (packed & 0x00000fc0) >> 6;
        int second = packed & 0x0000003f;
        String result = "";
        try {
            Calendar c = Calendar.getInstance();
            // The 6-bit year holds an offset from 2000, and the month must go back to Calendar's
            // 0-based numbering.
            year += 2000;
            month--;
            c.set(year, month, day, hour, minute, second);
            Date d = c.getTime();
            // The calendar's milliseconds are left unchanged; if formatting fails, the empty
            // starting value is returned.
            result = dateTimeFormat.format(d);
        } catch (Exception ignore) {
            // ignore
        }
        return result;
    }

    public static List parseRecordC(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseRecordD(List container, String hex) {
        String stripped = stripSpaces(hex);
        String rawDeviceId = stripped.substring(12, 20);
        container.add(rawDeviceId);
        String rawResult = stripped.substring(20, 22);
        container.add(rawResult);
        String rawMsgLen = stripped.substring(22, 24);
        container.add(rawMsgLen);
        try {
            // The byte at 22–23 gives the message length in bytes, so "05" reads 10 hex characters
            // from position 24.
            int msgLen = Integer.parseInt(rawMsgLen, 16);
            String msgHex = stripped.substring(24, 24 + msgLen * 2);
            byte[] bytes = hexToBytes(msgHex);
            // The text is decoded with the charset named by the literal. On any failure, such as
            // an out-of-range length or an unknown charset, only the first three entries remain.
            container.add(new String(bytes, ""));
        } catch (Exception ignore) {
            // ignore
        }
        return container;
    }

    public static List parseRecordE(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseExtendedRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 26));
        container.add(stripped.substring(26, 30));
        container.add(stripped.substring(30, 32));
        container.add(stripped.substring(32, 36));
        // The byte at 36–37 is added only when the input has at least 40 characters.
        if (36 <= stripped.length() - 4) {
            container.add(stripped.substring(36, 38));
        }
        return container;
    }

    /**
     * Appends the same two leading fields as parseRecordA; the parsers down to parseBasicRecord
     * use this same layout.
     */
    public static List parseShortRecordJ(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordK(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordO(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordP(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordQ(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordR(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordS(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordU(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordV(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordX(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordZ(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseShortRecordY(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    public static List parseBasicRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    /**
     * Adds the byte at 22–23 after the two common fields, as parseTripleRecord,
     * parseTripleAltRecord and parseShortFields also do.
     */
    public static List parseFixedRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 24));
        return container;
    }

    public static List parseTripleRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 24));
        return container;
    }

    public static List parseTripleAltRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 24));
        return container;
    }

    public static List parseOptionalRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        // With 24 characters or fewer, a literal takes the place of the third field, so the list
        // always gets three entries.
        if (24 >= stripped.length()) {
            container.add("");
        } else {
            container.add(stripped.substring(22, 24));
        }
        return container;
    }

    public static List parseCompositeRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        String d1 = stripped.substring(22, 24);
        String d2 = stripped.substring(24, 26);
        String d3 = stripped.substring(26, 28);
        String d4 = stripped.substring(28, 30);
        String d5 = stripped.substring(30, 32);
        String d6 = stripped.substring(32, 34);
        // The first two bytes stay as hex text, and the next four are converted to decimal, so
        // "0A" becomes "10".
        container.add("" + d1 + "" + d2
                + "" + Integer.parseInt(d3, 16)
                + "" + Integer.parseInt(d4, 16)
                + "" + Integer.parseInt(d5, 16)
                + "" + Integer.parseInt(d6, 16));
        container.add(stripped.substring(34, 36));
        return container;
    }

    public static List parseSixFieldRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 24));
        container.add(stripped.substring(24, 26));
        // This field spans four bytes (characters 26–33), between two one-byte fields.
        container.add(stripped.substring(26, 34));
        container.add(stripped.substring(34, 36));
        return container;
    }

    public static List parseFourFieldRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 26));
        container.add(stripped.substring(26, 28));
        return container;
    }

    public static List parseNineFieldRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 26));
        container.add(stripped.substring(26, 30));
        // Five four-byte fields follow, so the input must have at least 70 characters.
        container.add(stripped.substring(30, 38));
        container.add(stripped.substring(38, 46));
        container.add(stripped.substring(46, 54));
        container.add(stripped.substring(54, 62));
        container.add(stripped.substring(62, 70));
        return container;
    }

    public static List parseEightFieldRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 24));
        container.add(stripped.substring(24, 26));
        container.add(stripped.substring(26, 28));
        container.add(stripped.substring(28, 30));
        container.add(stripped.substring(30, 32));
        container.add(stripped.substring(32, 34));
        return container;
    }

    public static List parseVariableRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        String d1 = stripped.substring(22, 24);
        container.add("" + d1);
        String d2 = stripped.substring(24, 26);
        container.add("" + d2);
        String d3 = stripped.substring(26, 28);
        // The count byte is read as hex, so "03" adds three one-byte entries from characters
        // 28–33. A count larger than the data present fails with an index error.
        int repeatCount = Integer.parseInt(d3, 16);
        container.add("" + d3);
        int offset = 28;
        for (int i = 0; i < repeatCount; i++) {
            container.add(stripped.substring(offset, offset + 2));
            offset += 2;
        }
        return container;
    }

    public static List parseShortFields(List container, String hex) {
        String stripped = stripSpaces(hex);
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        container.add(stripped.substring(22, 24));
        return container;
    }

    public static List parseSlotRecord(List container, String hex) {
        String stripped = stripSpaces(hex);
        stripped.substring(12, 20);
        // Appends the same two leading fields as parseRecordA.
        container.add(stripped.substring(12, 20));
        container.add(stripped.substring(20, 22));
        return container;
    }

    private static String stripSpaces(String hex) {
        return hex.replace(" ", "");
    }

    /**
     * Throws NumberFormatException for non-hex text, and also for values that do not fit in a
     * signed int.
     */
    public static int parseHexInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Returns exactly width uppercase hex digits: toPaddedHex(5, 4) is "0005", and
     * toPaddedHex(0x1234, 2) is "34".
     */
    public static String toPaddedHex(int value, int width) {
        String result = Integer.toHexString(value).toUpperCase();
        int len = result.length();
        // Cutting from the left keeps the low-order digits, so negative numbers come out as two's
        // complement: toPaddedHex(-1, 2) is "FF".
        if (len > width) {
            result = result.substring(len - width, len);
        } else if (len != width) {
            StringBuffer buf = new StringBuffer(result);
            for (int n = 0; n < width - len; n++) {
                buf.insert(0, '0');
            }
            result = buf.toString();
        }
        return result;
    }

    public static int getCachedInt() {
        return ((Integer) intCache.get("")).intValue();
    }

    public static String getEmptyString() {
        return "";
    }
}
