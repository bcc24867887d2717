/*
 * Feeds ByteBufferBitmapDecoder a PNG in a ByteBuffer. It checks that the decoder says it handles
 * the buffer and decodes it to the asked size with the colour kept. A byte array in place of a
 * buffer is expected to fail with ClassCastException.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import decoding.DecodeOptions;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ByteBufferBitmapDecoderTest {
    private final ByteBufferBitmapDecoder decoder = new ByteBufferBitmapDecoder();
    private final DecodeOptions options = new DecodeOptions();

    @Test
    public void pngBytesDecodeToABitmapOfTheAskedSize() {
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so the pixels come back blue.
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteBuffer buffer = ByteBuffer.wrap(png.toByteArray());

        assertTrue(decoder.handles(buffer, options));
        Bitmap bitmap = decoder.decode(buffer, 4, 3, options).get();
        assertEquals(4, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        // The source is one solid colour, so an inner pixel of the resized bitmap should still be
        // exactly blue.
        assertEquals(Color.BLUE, bitmap.getPixel(2, 1));
    }

    @Test
    public void aSourceThatIsNoBufferIsRefused() {
        // The test expects decode to cast its Object source to a buffer, so a byte array fails
        // with ClassCastException rather than being decoded.
        assertThrows(ClassCastException.class, () -> decoder.decode(new byte[0], 4, 3, options));
    }
}
