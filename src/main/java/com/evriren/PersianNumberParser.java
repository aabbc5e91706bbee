package com.evriren;

public abstract class PersianNumberParser {
    // get adapted strings for persian numbers
    public static final String[] PERSIAN_DIGITS = {
            "\u06F0", "\u06F1", "\u06F2", "\u06F3", "\u06F4", "\u06F5", "\u06F6", "\u06F7", "\u06F8", "\u06F9"
    };

    // change persian numbers in the first word of "text" to english and reads the value as int, 0 on failure
    public static int parseNumber(String text) {
        try {
            // Only the part before the first space is read, so "12 items" yields "12".
            String fullText = text.split(" ")[0];
            for (int i = 0; i < PERSIAN_DIGITS.length; ++i) {
                // The Persian digit at index i becomes the ASCII digit i.
                String converted = String.valueOf((char)('0' + i));
                fullText = fullText.replace(PERSIAN_DIGITS[i], converted);
            }

            // Everything but ASCII digits and '.' is stripped; a leftover '.', an empty string or
            // an int overflow throws, giving 0.
            return Integer.parseInt(fullText.replaceAll("[^0-9.]", ""));
        } catch (Exception ex) {
            return 0;
        }
    }
}
