package star.vis.ui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import star.base.neo.DoubleVector;
import star.vis.ColorMap;

/**
 * The colour bar drawn for a colour map: colour groups are (position, r, g, b), alpha pairs are
 * (position, alpha).
 */
class ColorBarDiagramTest {

    private static final int RGB = 0;

    private static Color pixel(BufferedImage img, int x, int y) {
        return new Color(img.getRGB(x, y));
    }

    @Test
    void opaqueRedToBlueBlendsUnderTheSquareRootRamp() {
        ColorMap map = new ColorMap(new DoubleVector(new double[] {0, 1, 0, 0, 1, 0, 0, 1}),
                new DoubleVector(new double[] {0, 1, 1, 1}), RGB);
        BufferedImage img = new BufferedImage(10, 2, BufferedImage.TYPE_INT_RGB);
        ColorBarDiagram.drawLookupTable(map, img, 4);

        assertEquals(new Color(255, 0, 0), pixel(img, 0, 0));
        // half way: the squared (linear) components are averaged, then the square root is taken
        int half = (int) (255 * Math.sqrt(0.5) + 0.5);
        assertEquals(new Color(half, 0, half), pixel(img, 5, 1));
    }

    @Test
    void transparencyShowsTheCheckerboard() {
        // white, fully transparent at the left and opaque at the right
        ColorMap map = new ColorMap(new DoubleVector(new double[] {0, 1, 1, 1}),
                new DoubleVector(new double[] {0, 0, 1, 1}), RGB);
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ColorBarDiagram.drawLookupTable(map, img, 4);

        // no alpha: the dark and bright squares alternate every four pixels
        assertEquals(new Color(64, 64, 64), pixel(img, 0, 0));
        assertEquals(new Color(191, 191, 191), pixel(img, 0, 4));
        // half way the white is half over each square
        assertEquals(new Color(159, 159, 159), pixel(img, 4, 4));
        assertEquals(new Color(223, 223, 223), pixel(img, 4, 0));
    }

    @Test
    void aBarNarrowerThanItsMarginsPaintsWithoutFailing() {
        // 10 pixels wide leaves no room for the bar between the two 6-pixel margins
        ColorBarDiagram diagram = new ColorBarDiagram(null);
        diagram.setSize(10, 50);
        BufferedImage img = new BufferedImage(10, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        assertDoesNotThrow(() -> diagram.paint(g));
        g.dispose();
    }
}
