/*
 * These Robolectric tests use native graphics so that real glyphs are drawn, and they cover
 * AMTRoot.renderText and the text entry field. render always draws white DejaVuSans at size 40 and
 * returns both the bitmap's size and the real size the engine was told through
 * onRenderTextComplete. inked counts fully white pixels, so that drawn output can be compared. The
 * field tests create fields through AMTRoot and check what onTextEntered receives and that the
 * field leaves the main layout.
 */
package com.evriren;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

/** Text rendering (real glyphs need native graphics) and text entry fields. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest
{
    /**
     * Set by setUp from a fresh start, and used for the asset fonts and to build fields directly.
     */
    private AMTActivity activity;

    @Before
    public void setUp()
    {
        activity = TestApp.start();
    }

    @After
    public void tearDown()
    {
        TestApp.stop();
    }

    /** Renders white DejaVuSans at 40; returns {bitmap width, bitmap height, real width, real height}, or null. */
    private static int[] render(String text, int width, int outline, int height, boolean truncate, boolean pow2)
    {
        // Clears the record, so last can find only this call's result and a failed render shows as
        // no result at all.
        ShadowAMTRoot.reset();
        // The boolean after the bytes is false for UTF-8 here and true for the UTF-32LE call in
        // the first test; a width and height of 0 give one unwrapped line, as the line-height
        // measure below relies on.
        if (!AMTRoot.renderText(text.getBytes(StandardCharsets.UTF_8), false, width, "DejaVuSans", 40, 0xffffff,
                outline, height, false, false, truncate, pow2))
        {
            // A failed render must not report anything to the engine.
            assertNull(ShadowAMTRoot.last("onRenderTextComplete"));
            return null;
        }
        ShadowAMTRoot.Call c = ShadowAMTRoot.last("onRenderTextComplete");
        Bitmap b = (Bitmap) c.arg(0);
        // Returns the bitmap's size first, then the real size from args 1 and 2; without pow2
        // these pairs match.
        return new int[]{b.getWidth(), b.getHeight(), (Integer) c.arg(1), (Integer) c.arg(2)};
    }

    /** Opaque white pixels of the last rendered bitmap. */
    private static int inked()
    {
        // Only exact opaque white counts, so antialiased edge pixels are left out and an empty
        // bitmap gives 0.
        Bitmap b = (Bitmap) ShadowAMTRoot.last("onRenderTextComplete").arg(0);
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                n += b.getPixel(x, y) == 0xffffffff ? 1 : 0;
        return n;
    }

    @Test
    public void renderTextDrawsGlyphsFromAssetFontsIntoBitmap()
    {
        int[] r = render("Hello", 0, 0, 0, false, false);
        assertEquals(r[0], r[2]);
        assertEquals(r[1], r[3]);
        int plain = inked();
        // More than 100 fully inked pixels shows that glyphs were drawn and not a blank bitmap.
        assertTrue(plain > 100);
        // The width is the asset font's, not the default typeface's.
        TextPaint paint = new TextPaint();
        paint.setTextSize(40);
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSans.ttf"));
        // The reported width must be within 1 px of what the asset font measures.
        assertEquals(paint.measureText("Hello"), r[2], 1f);
        // Outline passes underline that call only.
        render("Hello", 0, 2, 0, false, false);
        assertTrue(inked() > plain);
        render("Hello", 0, 0, 0, false, false);
        // An equal count after the plain render again shows that the outline did not carry over.
        assertEquals(plain, inked());
        // UTF-32LE input gives the same layout.
        assertTrue(AMTRoot.renderText("Hello".getBytes(java.nio.charset.Charset.forName("UTF-32LE")), true, 0,
                "DejaVuSans", 40, 0, 0, 0, false, false, false, false));
        // Only the width is compared, since this call draws in colour 0 and inked counts white
        // pixels.
        assertEquals(r[2], ShadowAMTRoot.last("onRenderTextComplete").arg(1));
    }

    @Test
    public void renderTextWrapsShrinksTruncatesAndRoundsToPowersOfTwo()
    {
        int[] one = render("Hello world again", 0, 0, 0, false, false);
        // The height of one unwrapped line, the unit for the line counts below, each allowed 2 px
        // of slack.
        int lineH = one[3];
        // Wrap at spaces and at '\n': three lines, each narrower than the limit.
        int[] wrapped = render("Hello world again", one[2] / 2, 0, 0, false, false);
        assertTrue(wrapped[2] <= one[2] / 2);
        assertTrue(Math.abs(wrapped[3] - 3 * lineH) <= 2);
        assertTrue(Math.abs(render("Hello\nworld", 0, 0, 0, false, false)[3] - 2 * lineH) <= 2);
        // A word with no space breaks between letters.
        assertTrue(render("WWWWWWWWWW", 60, 0, 0, false, false)[2] <= 60);
        // Too tall: the font shrinks until four lines fit in 100 px.
        int[] shrunk = render("A\nB\nC\nD", 0, 0, 100, false, false);
        // The limit is 100 px and four whole lines must fit, so the font shrinks until the height
        // lies in (80, 100].
        assertTrue(shrunk[3] <= 100 && shrunk[3] > 80);
        // With truncate the size stays: two whole lines, the second ends in "...".
        int[] cut = render("A\nB\nC\nD", 400, 0, 100, true, false);
        assertTrue(Math.abs(cut[3] - 2 * lineH) <= 2);
        // The cut text is at least as wide as "B..." alone, less 2 px, which shows that the kept
        // second line carries the ellipsis.
        assertTrue(cut[2] > render("B...", 0, 0, 0, false, false)[2] - 2);
        // Power-of-two bitmap; the engine still gets the real size.
        int[] pow = render("Hello world again", 0, 0, 0, false, true);
        // highestOneBit(n - 1) * 2 is the smallest power of two at least n. For n = 300 it gives
        // 256 * 2 = 512, and for n = 256 it gives 128 * 2 = 256.
        assertEquals(Integer.highestOneBit(one[2] - 1) * 2, pow[0]);
        assertEquals(Integer.highestOneBit(one[3] - 1) * 2, pow[1]);
        // The engine still gets the unrounded width.
        assertEquals(one[2], pow[2]);
        // Failures: empty text, then no fonts (dropped by onDestroy) with an activity present.
        assertNull(render("", 0, 0, 0, false, false));
        // onDestroy on this root drops the loaded fonts, and the new root leaves an activity
        // present, so the render fails for want of fonts.
        AMTRoot root = new AMTRoot(activity);
        root.onDestroy(activity);
        new AMTRoot(activity);
        assertNull(render("Hello", 0, 0, 0, false, false));
        int views = activity.getMainLayout().getChildCount();
        AMTRoot.createTextFieldNow(0, 0, 100, 50, "DejaVuSans", 20, 0, "", 0, 5, 0, false, false, false);
        // With no fonts, creating a field adds no view to the layout.
        assertEquals(views, activity.getMainLayout().getChildCount());
    }

    @Test
    public void textFieldSubmitsOnDoneAndNextOnGameThread()
    {
        // createTextField needs an idle before the field exists, unlike createTextFieldNow below,
        // which sets activeInstance at once.
        assertTrue(AMTRoot.createTextField(10, 20, 300, 100, "DejaVuSans", 48, 10, "name", 0xff00ff00, 77,
                0, false, true, false, false));
        TestApp.idle();
        TextInputField field = TextInputField.activeInstance;
        assertSame(activity.getMainLayout(), field.getParent());
        assertEquals("name", field.getText().toString());
        field.setText("Player One");
        // Done submits the text, the id 77 as a long and false for cancelled, on the GL thread;
        // the field leaves the layout and activeInstance is cleared.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestApp.idle();
        ShadowAMTRoot.Call c = ShadowAMTRoot.last("onTextEntered");
        assertEquals("Player One", c.arg(0));
        assertEquals(77L, c.arg(1));
        assertEquals(false, c.arg(2));
        assertTrue(c.thread.startsWith("GLThread"));
        assertNull(field.getParent());
        assertNull(TextInputField.activeInstance);

        AMTRoot.createTextFieldNow(0, 0, 100, 50, "DejaVuSans", 20, 0, "", 0, 78, 0, false, false, false);
        // Next submits the same way as Done, with cancelled false.
        TextInputField.activeInstance.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        TestApp.idle();
        assertEquals(78L, ShadowAMTRoot.last("onTextEntered").arg(1));
        assertEquals(false, ShadowAMTRoot.last("onTextEntered").arg(2));
    }

    @Test
    public void textFieldBackCancelsAndForcedRemovalIsSilent()
    {
        AMTRoot.createTextFieldNow(0, 0, 100, 50, "DejaVuSans", 20, 0, "abc", 0, 5, 0, false, false, false);
        TextInputField field = TextInputField.activeInstance;
        assertSame(activity.getMainLayout(), field.getParent());
        // Back before the IME returns false, yet it still reports the text "abc" with cancelled
        // true and removes the field.
        assertFalse(field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        TestApp.idle();
        ShadowAMTRoot.Call c = ShadowAMTRoot.last("onTextEntered");
        assertEquals("abc", c.arg(0));
        assertEquals(true, c.arg(2));
        assertNull(field.getParent());

        // Clears the record so that the null check below can only see a report from the forced
        // removal.
        ShadowAMTRoot.reset();
        AMTRoot.createTextFieldNow(0, 0, 100, 50, "DejaVuSans", 20, 0, "abc", 0, 6, 0, false, false, false);
        field = TextInputField.activeInstance;
        // Forced removal returns true and takes the field out without sending onTextEntered.
        assertTrue(AMTRoot.removeTextFieldForced());
        TestApp.idle();
        assertNull(field.getParent());
        assertNull(ShadowAMTRoot.last("onTextEntered"));
    }

    @Test
    public void textFieldInputModesFlagsAndLimits()
    {
        int noSugg = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        // Input modes 0 to 4 give text, number, email, password and URI; every mode except
        // password also sets no-suggestions.
        int[] expected = {
                InputType.TYPE_CLASS_TEXT | noSugg,
                InputType.TYPE_CLASS_NUMBER | noSugg,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | noSugg,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | noSugg};
        for (int mode = 0; mode < expected.length; mode++)
            assertEquals(expected[mode], new TextInputField(activity, null, 20, 0, "", 0, 0, mode, false, false, false).getInputType());
        // Multiline wins over the mode and sets top gravity; the password flag hides the text.
        TextInputField multi = new TextInputField(activity, null, 20, 0, "", 0, 0, 1, false, true, true);
        assertTrue((multi.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        assertTrue(multi.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Mode 4 (URI) with the password flag on also gets the password transformation.
        TextInputField uriPassword = new TextInputField(activity, null, 20, 0, "", 0, 0, 4, false, true, false);
        assertTrue(uriPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(0, multi.getInputType() & InputType.TYPE_CLASS_NUMBER);
        assertEquals(Gravity.TOP, multi.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // leftAlignText aligns left; the size is given in pixels; maxTextLength cuts input.
        TextInputField f = new TextInputField(activity, null, 48, 5, "", 0, 0, 0, true, false, false);
        assertEquals(Gravity.LEFT, f.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // 48 is taken as pixels, so getTextSize returns 48 within half a pixel.
        assertEquals(48f, f.getTextSize(), 0.5f);
        f.setText("123456789");
        // The max length of 5 keeps only "12345" of nine characters.
        assertEquals("12345", f.getText().toString());
    }
}
