/*
 * Captures the fourteen text field arguments as final fields, so a request made on one thread can
 * be posted and replayed unchanged by whichever thread runs it.
 */
package com.evriren;

/**
 * Carries a text field request to the UI thread, where it calls AMTRoot.createTextFieldImpl with the
 * arguments it was given.
 */
public class CreateTextFieldTask implements Runnable
{
    /**
     * Position and size stay in the units the caller used; nothing here scales them.
     */
    private final int x, y, w, h;
    private final String fontName;
    private final int textSize, maxCharsCount;
    private final String hint;
    private final int hintColor;
    private final long callbackAddress;
    private final int align;
    private final boolean isPassword, returnNewLine, fixedHeight;

    public CreateTextFieldTask(int x, int y, int w, int h, String fontName, int textSize, int maxCharsCount,
                               String hint, int hintColor, long callbackAddress, int align,
                               boolean isPassword, boolean returnNewLine, boolean fixedHeight)
    {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.fontName = fontName;
        this.textSize = textSize;
        this.maxCharsCount = maxCharsCount;
        this.hint = hint;
        this.hintColor = hintColor;
        this.callbackAddress = callbackAddress;
        this.align = align;
        this.isPassword = isPassword;
        this.returnNewLine = returnNewLine;
        this.fixedHeight = fixedHeight;
    }

    @Override
    public void run()
    {
        // The arguments are passed in the order they were given, with no checks or conversion, so
        // the constructor and createTextFieldImpl must keep the same parameter order.
        AMTRoot.createTextFieldImpl(x, y, w, h, fontName, textSize, maxCharsCount, hint, hintColor,
                callbackAddress, align, isPassword, returnNewLine, fixedHeight);
    }
}
