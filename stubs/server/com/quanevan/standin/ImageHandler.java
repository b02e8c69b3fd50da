// Stand-in for the image hosts the data sets name (listing images, offer and coupon pictures):
// any host that no other handler serves.
package com.quanevan.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Serves a small solid-colour PNG for every GET of a path ending in .png, .jpg, .jpeg or .gif (the
 * image URLs of the data sets). The colour comes from the path, so different images differ. Any
 * other path is 404.
 */
public class ImageHandler implements Handler {

    private static final int SIZE = 48;

    @Override
    public Response handle(Request request) throws Exception {
        String path = request.path.toLowerCase(Locale.US);
        if (!request.method.equals("GET") || !(path.endsWith(".png") || path.endsWith(".jpg")
                || path.endsWith(".jpeg") || path.endsWith(".gif"))) {
            return null;
        }
        int rgb = (request.host + request.path).hashCode() & 0xFFFFFF;
        byte[] png = solidPng(SIZE, SIZE, rgb);
        // one char per byte, as Response sends image bodies
        return new Response(200, "image/png", new String(png, StandardCharsets.ISO_8859_1));
    }

    /** A width x height PNG (8-bit RGB) filled with one colour. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
