/*
 * Decodes four band images from resources on a background thread and turns each into a 512×512
 * RGBA byte array in the application's textures array. When all four are stored, it sets the
 * application's initialized flag. For each image, getImageBitmap flips it vertically and stretches
 * it to the band size, then extract repacks every pixel from an ARGB int into R, G, B, A bytes.
 * RubberBandRenderer later reads these arrays, so run must finish first.
 */
package com.quanevan.ui.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.quanevan.R;
import com.quanevan.ui.misc.QuanevanApplication;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class InitThread extends Thread {

    private static final int BAND_WIDTH = 512;
    private static final int BAND_HEIGHT = 512;

    private QuanevanApplication app;
    private Context ctx;

    public InitThread(Context ctx) {
        this.ctx = ctx;
        app = (QuanevanApplication) ctx.getApplicationContext();
    }

    public void run() {

        // The index order is 0 deals, 1 shop now, 2 maxperks, 3 alerts, which is the order
        // RubberBandRenderer passes to nativeInit.
        app.textures = new byte[4][];
        app.textures[0] = extract(getImageBitmap(ctx, R.drawable.band_deals)).array();
        app.textures[1] = extract(getImageBitmap(ctx, R.drawable.band_shop_now)).array();
        app.textures[2] = extract(getImageBitmap(ctx, R.drawable.band_maxperks)).array();
        app.textures[3] = extract(getImageBitmap(ctx, R.drawable.band_alerts)).array();

        // The flag is set only after all four arrays are stored.
        app.isInitialized = true;

    }

    private Bitmap getImageBitmap(Context ctx, int id) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Disables density scaling so the bitmap keeps the resource's own pixel size before it is
        // stretched.
        opts.inScaled = false;
        Bitmap bmpInit = BitmapFactory.decodeResource(ctx.getResources(), id, opts);

        Matrix flip = new Matrix();
        // A y scale of -1 mirrors the rows, so row 0 of the flipped bitmap is the source's bottom
        // row.
        flip.postScale(1f, -1f);
        Bitmap bmpFlipped = Bitmap.createBitmap(bmpInit, 0, 0,
                bmpInit.getWidth(), bmpInit.getHeight(), flip, true);
        bmpInit.recycle();

        Bitmap bitmap = Bitmap.createBitmap(BAND_WIDTH, BAND_HEIGHT,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A null source rect and a 512×512 destination stretch the whole image, ignoring its
        // aspect ratio.
        canvas.drawBitmap(bmpFlipped, null, new Rect(0, 0, BAND_WIDTH,
                BAND_HEIGHT), null);
        bmpFlipped.recycle();

        return bitmap;
    }

    private ByteBuffer extract(Bitmap bmp) {
        int alpha, red, green, blue, pix;
        ByteBuffer bb = ByteBuffer.allocate(bmp.getHeight() * bmp.getWidth() * 4);
        bb.order(ByteOrder.BIG_ENDIAN);
        IntBuffer ib = bb.asIntBuffer();
        // y runs from height-1 down to 0, so height-y-1 runs from 0 upward and rows are written
        // top row first.
        for (int y = bmp.getHeight() - 1; y > -1; y--) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                pix = bmp.getPixel(x, bmp.getHeight() - y - 1);
                alpha = pix >> 24 & 0xFF;
                red = pix >> 16 & 0xFF;
                green = pix >> 8 & 0xFF;
                blue = pix & 0xFF;
                // Example: pix 0xFF102030 gives alpha FF, red 10, green 20 and blue 30, and writes
                // 0x102030FF, which big-endian order stores as bytes 10 20 30 FF.
                ib.put((red << 24) | (green << 16) | (blue << 8) | alpha);
            }
        }
        bb.position(0);
        // Recycles the bitmap it was given, so callers must not touch it afterwards.
        bmp.recycle();
        return bb;
    }

}
