/*
 * Asserts that labels and views are visibly drawn, by drawing the root view of their window into a
 * bitmap and measuring its pixels. Both checks share two steps: seen clips a view to the bounds of
 * all its ancestors, and contrast takes the spread of luminance over a rectangle given in the
 * view's own coordinates. draw clears animations through the whole tree first.
 */
package com.dradania.cwd.swpartner;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * What a user sees of a view, from the window as Robolectric's native graphics draw it (the test class
 * runs with {@code @GraphicsMode(NATIVE)}): the window is drawn with its animations run to their end.
 */
public final class Legibility {

    /** The least difference in luminance (0 to 1) between the darkest and the lightest pixel of something that shows. */
    private static final float SHOWS = 1 / 3f;

    private Legibility() {
    }

    /**
     * Each label is shown whole: its words fit its lines, its lines lie within what its window shows
     * of it, and its text stands out from what lies behind it.
     */
    public static void assertReadable(TextView... labels) {
        // All labels are measured in the one bitmap drawn from the first label's root, so they
        // must share that window.
        Bitmap window = draw(labels[0].getRootView());
        for (TextView label : labels) {
            String text = label.getText().toString();
            Layout layout = label.getLayout();
            assertTrue(text + " is shown", label.isShown() && layout != null && !text.isEmpty());
            for (String word : text.split("\\s+")) {
                // A word wider than the layout would be broken across lines, so each
                // whitespace-separated word is measured with the label's own paint.
                assertTrue(text + ": \"" + word + "\" fits a line", label.getPaint().measureText(word) <= layout.getWidth());
            }
            // left and right become the outermost extents of all lines: a 100 px layout with lines
            // spanning 10 to 90 and 20 to 80 gives 10 and 90, with right rounded up to a whole
            // pixel.
            float left = layout.getWidth();
            float right = 0;
            for (int i = 0; i < layout.getLineCount(); i++) {
                left = Math.min(left, layout.getLineLeft(i));
                right = Math.max(right, layout.getLineRight(i));
            }
            Rect lines = new Rect(label.getTotalPaddingLeft() + (int) left, label.getTotalPaddingTop(),
                    label.getTotalPaddingLeft() + (int) Math.ceil(right), label.getTotalPaddingTop() + layout.getHeight());
            assertTrue(text + " is not cut", seen(label).contains(lines));
            assertTrue(text + " stands out", contrast(window, label, lines) >= SHOWS);
        }
    }

    /** The view's area of its window shows something: its pixels are not all of one shade. */
    public static void assertShows(View view) {
        Rect seen = seen(view);
        assertTrue(view + " is shown", view.isShown() && !seen.isEmpty());
        assertTrue(view + " stands out", contrast(draw(view.getRootView()), view, seen) >= SHOWS);
    }

    /** The part of the view that it and its parents' bounds leave to be seen, in the view's coordinates. */
    private static Rect seen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect seen = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Each ancestor's box is moved into the view's coordinates by subtracting window
        // positions: a view at (10, 20) under a 100 by 50 parent at (0, 0) gets the box (-10, -20,
        // 90, 30), so a 200 by 40 view keeps (0, 0, 90, 30).
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            int[] parentAt = new int[2];
            ((View) p).getLocationInWindow(parentAt);
            int left = parentAt[0] - at[0];
            int top = parentAt[1] - at[1];
            // Rect.intersect leaves the rectangle unchanged when there is no overlap, so that case
            // is emptied here by hand.
            if (!seen.intersect(left, top, left + ((View) p).getWidth(), top + ((View) p).getHeight())) {
                seen.setEmpty();
            }
        }
        return seen;
    }

    private static Bitmap draw(View root) {
        endAnimations(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The difference between the darkest and the lightest pixel of the view's area (in its own coordinates). */
    private static float contrast(Bitmap window, View view, Rect area) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect r = new Rect(area);
        r.offset(at[0], at[1]);
        // Clipping to the bitmap keeps getPixel inside it; a view wholly outside the window fails
        // here instead of reporting no contrast.
        assertTrue(view + " lies in its window", r.intersect(0, 0, window.getWidth(), window.getHeight()));
        float darkest = 1;
        float lightest = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = window.getPixel(x, y);
                // Relative luminance with the sRGB weights on the raw channel values: white gives
                // 1, black 0 and mid grey (128) about 0.50, so grey on white clears the one-third
                // threshold.
                float l = (0.2126f * Color.red(c) + 0.7152f * Color.green(c) + 0.0722f * Color.blue(c)) / 255;
                darkest = Math.min(darkest, l);
                lightest = Math.max(lightest, l);
            }
        }
        return lightest - darkest;
    }
}
