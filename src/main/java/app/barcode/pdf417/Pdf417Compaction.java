/*
 * Turns characters of an EciCharSequence into PDF417 codeword values, each appended as a char to a
 * caller's StringBuilder. Text compaction moves between four submodes using the case predicates
 * and the two index tables that the static initializer builds once, then packs values two per
 * codeword. Numeric compaction rewrites digit runs in base 900, and byte compaction packs six
 * bytes into five codewords. The text and byte paths emit ECI codewords through appendEci wherever
 * the sequence marks one, and PlainText supplies a sequence with no ECI positions.
 */
package app.barcode.pdf417;

import com.google.zxing.WriterException;

import eci.EciCharSequence;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import format.FormatUtils;

public final class Pdf417Compaction {
    public static final byte[] alphabet = {};
    public static final byte[] alternateAlphabet = {};
    /**
     * Reverse lookup from a character below 128 to its position in alphabet, or -1 if it is
     * absent; alternateAlphabetIndex does the same for alternateAlphabet. A character of 128 or
     * more would index past the table.
     */
    public static final byte[] alphabetIndex = new byte[128];
    public static final byte[] alternateAlphabetIndex = new byte[128];
    public static final Charset charset = StandardCharsets.ISO_8859_1;

    static {
        Arrays.fill(alphabetIndex, (byte) -1);
        int index = 0;
        while (true) {
            if (index >= alphabet.length) {
                break;
            }
            byte character = alphabet[index];
            // Zero and negative bytes cannot index the table, so their entries keep the -1 from
            // the fill.
            if (character > 0) {
                alphabetIndex[character] = (byte) index;
            }
            index++;
        }
        Arrays.fill(alternateAlphabetIndex, (byte) -1);
        int index2 = 0;
        while (true) {
            if (index2 >= alternateAlphabet.length) {
                break;
            }
            byte character2 = alternateAlphabet[index2];
            if (character2 > 0) {
                alternateAlphabetIndex[character2] = (byte) index2;
            }
            index2++;
        }
    }

    /**
     * Returns the submode in force after count characters from startpos, so a caller can continue
     * from it. Submode 0 holds A–Z and space, 1 holds a–z and space, and 2 and 3 use alphabet and
     * alternateAlphabet. Each character gives one value from 0 to 29 in tmp, plus any latch or
     * shift values, and tmp is paired into codewords at the end.
     */
    public static int textCompaction(int startpos, int count, int submode, EciCharSequence msg, StringBuilder sb) throws WriterException {
        StringBuilder tmp = new StringBuilder(count);
        int i = startpos;
        while (true) {
            // ECI positions go straight to sb, ahead of text values still waiting in tmp, and they
            // skip the end check below.
            if (msg.isEci(i)) {
                appendEci(msg.getEci(i), sb);
                i++;
                continue;
            }
            int ch = msg.charAt(i);
            // A latch to another submode re-reads the same character in that submode
            if (submode != 0) {
                if (submode != 1) {
                    if (submode != 2) {
                        int idx = alternateAlphabetIndex[ch];
                        if (idx != -1) {
                            tmp.append((char) idx);
                        } else {
                            tmp.append((char) 29);
                            submode = 0;
                            continue;
                        }
                    } else {
                        // In submode 2 a character outside alphabet is handled in this order: 28
                        // latches to submode 0 for upper case or space, 27 latches to submode 1
                        // for lower case, 25 latches to submode 3 when the next character is also
                        // in alternateAlphabet, and otherwise 29 plus the alternateAlphabet index
                        // shifts for one character.
                        int idx2 = alphabetIndex[ch];
                        if (idx2 != -1) {
                            tmp.append((char) idx2);
                        } else if (isUpperSet((char) ch)) {
                            tmp.append((char) 28);
                            submode = 0;
                            continue;
                        } else if (isLowerSet((char) ch)) {
                            tmp.append((char) 27);
                            submode = 1;
                            continue;
                        } else if (i + 1 < count && !msg.isEci(i + 1) && alternateAlphabetIndex[msg.charAt(i + 1)] != -1) {
                            tmp.append((char) 25);
                            submode = 3;
                            continue;
                        } else {
                            tmp.append((char) 29);
                            tmp.append((char) alternateAlphabetIndex[ch]);
                        }
                    }
                } else if (isLowerSet((char) ch)) {
                    if (ch == 32) {
                        tmp.append((char) 26);
                    } else {
                        tmp.append((char) ((ch - 97) + 0));
                    }
                } else if (isUpperSet((char) ch)) {
                    // Here 27 shifts a single upper-case letter without leaving submode 1, e.g.
                    // 'B' gives 27 then 1, while a lower-case 'c' (99) gives just 2.
                    tmp.append((char) 27);
                    tmp.append((char) ((ch - 65) + 0));
                } else {
                    int idx3 = alphabetIndex[ch];
                    if (idx3 != -1) {
                        // 28 latches to submode 2 and writes the value at once, so unlike the
                        // other latches this one does not re-read the character.
                        tmp.append((char) 28);
                        tmp.append((char) idx3);
                        submode = 2;
                    } else {
                        tmp.append((char) 29);
                        tmp.append((char) alternateAlphabetIndex[ch]);
                    }
                }
            } else {
                if (isUpperSet((char) ch)) {
                    if (ch == 32) {
                        tmp.append((char) 26);
                    } else {
                        tmp.append((char) ((ch - 65) + 0));
                    }
                } else if (isLowerSet((char) ch)) {
                    tmp.append((char) 27);
                    submode = 1;
                    continue;
                } else {
                    int idx4 = alphabetIndex[ch];
                    if (idx4 != -1) {
                        tmp.append((char) 28);
                        tmp.append((char) idx4);
                        submode = 2;
                    } else {
                        tmp.append((char) 29);
                        tmp.append((char) alternateAlphabetIndex[ch]);
                    }
                }
            }
            i++;
            if (i - startpos >= count) {
                // Each pair of values h,l becomes the codeword h*30+l, with code holding h. For
                // example, tmp 0,1 ("AB" in submode 0) gives 1, and 7,4 gives 214.
                int length = tmp.length();
                int code = 0;
                for (int i5 = 0; i5 < length; i5++) {
                    boolean high = i5 % 2 != 0;
                    int code2 = tmp.charAt(i5);
                    if (high) {
                        code2 += code * 30;
                        sb.append((char) code2);
                        code = code2;
                    } else {
                        code = code2;
                    }
                }
                // An odd last value is padded with 29 as its low half, e.g. a lone 2 becomes
                // 2*30+29 = 89.
                if (length % 2 != 0) {
                    sb.append((char) ((code * 30) + 29));
                }
                return submode;
            }
        }
    }

    /**
     * Writes no latch codeword itself. Digits are taken in chunks of up to 44, and a leading "1"
     * keeps leading zeros. For example, "123" becomes 1123 = 1*900 + 223, which gives codewords 1
     * and 223 once the remainders, produced least significant first, are reversed below. A
     * non-digit makes the BigInteger constructor throw NumberFormatException.
     */
    public static void numericCompaction(EciCharSequence msg, int startpos, int count, StringBuilder sb) {
        StringBuilder buffer = new StringBuilder(1 + (count / 3));
        BigInteger num900 = BigInteger.valueOf(900L);
        BigInteger bigInteger = BigInteger.valueOf(0L);
        int i = 0;
        while (i < count) {
            buffer.setLength(0);
            int j = Math.min(44, count - i);
            CharSequence subSequence = msg.subSequence(startpos + i, (startpos + i) + j);
            BigInteger bigInteger2 = new BigInteger("1" + subSequence);
            do {
                buffer.append((char) bigInteger2.mod(num900).intValue());
                bigInteger2 = bigInteger2.divide(num900);
            } while (!bigInteger2.equals(bigInteger));
            for (int idx = buffer.length() - 1; idx >= 0; idx--) {
                sb.append(buffer.charAt(idx));
            }
            i += j;
        }
    }

    /**
     * Splits the range, clamped to the message length, at ECI positions: ECI runs go to appendEci
     * and each plain run goes to one appendByteCompaction call. Only a run starting at startPos
     * uses initialMode; later runs pass 1, which rules out the single-byte shift. An empty range
     * writes nothing.
     */
    public static void encodeByteSegments(int startPos, int count, int initialMode, EciCharSequence msg, StringBuilder sb) throws WriterException {
        int limit = Math.min(startPos + count, msg.length());
        int mode;
        int streamEnd = startPos;
        while (true) {
            while (streamEnd < limit && msg.isEci(streamEnd)) {
                appendEci(msg.getEci(streamEnd), sb);
                streamEnd++;
            }
            int bufferEndIndex = streamEnd;
            while (bufferEndIndex < limit && !msg.isEci(bufferEndIndex)) {
                bufferEndIndex++;
            }
            int length = bufferEndIndex - streamEnd;
            if (length <= 0) {
                return;
            }
            byte[] bytes = new byte[length];
            for (int i = streamEnd; i < bufferEndIndex; i++) {
                bytes[i - streamEnd] = (byte) msg.charAt(i);
            }
            if (streamEnd == startPos) {
                mode = initialMode;
            } else {
                mode = 1;
            }
            appendByteCompaction(bytes, length, mode, sb);
            streamEnd = bufferEndIndex;
        }
    }

    /**
     * 913 shifts a single byte when tECoder is 0, 924 latches when length is a multiple of 6, and
     * 901 latches otherwise. Each full group of six bytes becomes a 48-bit big-endian number
     * written as five base-900 digits, most significant first. Leftover bytes take one codeword
     * each, from 0 to 255.
     */
    public static void appendByteCompaction(byte[] bytes, int length, int tECoder, StringBuilder sb) {
        int code;
        if (length != 1 || tECoder != 0) {
            if (length % 6 == 0) {
                code = 924;
            } else {
                code = 901;
            }
        } else {
            code = 913;
        }
        sb.append((char) code);
        int idx = 0;
        if (length >= 6) {
            char[] chars = new char[5];
            while (true) {
                int idx2 = idx + 6;
                if (length - idx < 6) {
                    break;
                }
                long d = 0;
                for (int j = 0; j < 6; j++) {
                    // Masking with 255 stops negative bytes from sign-extending. Bytes 0,0,0,0,0,1
                    // give d = 1 and codewords 0,0,0,0,1. Five digits are enough because 900^5
                    // exceeds 2^48.
                    d = (d << 8) | ((long) (bytes[idx + j] & 255));
                }
                for (int j2 = 0; j2 < 5; j2++) {
                    chars[j2] = (char) ((int) (d % 900));
                    d /= 900;
                }
                for (int j3 = 4; j3 >= 0; j3--) {
                    sb.append(chars[j3]);
                }
                idx = idx2;
            }
        }
        for (int i = idx; i < length; i++) {
            sb.append((char) (bytes[i] & 255));
        }
    }

    public static void appendEci(int eci, StringBuilder sb) throws WriterException {
        if (eci < 0 || eci >= 900) {
            if (eci < 810900) {
                sb.append('\u039e');
                sb.append((char) ((eci / 900) - 1));
                sb.append((char) (eci % 900));
                return;
            } else if (eci < 811800) {
                sb.append('\u039d');
                sb.append((char) (810900 - eci));
                return;
            } else {
                throw new WriterException(FormatUtils.concat("ECI number not in valid range from 0..811799, but was ", eci));
            }
        }
        sb.append('\u039f');
        sb.append((char) eci);
    }

    public static boolean isUpperSet(char ch) {
        return ch == 32 || (ch >= 65 && ch <= 90);
    }

    public static boolean isLowerSet(char ch) {
        return ch == 32 || (ch >= 97 && ch <= 122);
    }

    /**
     * Wraps a String as an EciCharSequence with no ECI positions; getEci reports -1.
     */
    public static final class PlainText implements EciCharSequence {
        public final String text;

        public PlainText(String text) {
            this.text = text;
        }

        @Override
        public final boolean isEci(int index) {
            return false;
        }

        @Override
        public final int getEci(int index) {
            return -1;
        }

        @Override
        public final int length() {
            return this.text.length();
        }

        @Override
        public final char charAt(int index) {
            return this.text.charAt(index);
        }

        @Override
        public final CharSequence subSequence(int start, int end) {
            return this.text.subSequence(start, end);
        }

        @Override
        public final String toString() {
            return this.text;
        }
    }
}
