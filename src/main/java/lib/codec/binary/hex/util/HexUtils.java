package lib.codec.binary.hex.util;

public class HexUtils {
    /** The hex digits, indexed by nibble value. */
    public static final char[] DIGITS = "0123456789abcdef".toCharArray();
}
