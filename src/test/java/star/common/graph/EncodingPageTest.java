/*
 * Draws a chart from a small .plt data file, opens EncodingPage on it, types a PNG path into the
 * page's text field, and presses its SAVE button. The saved image is read back to check its size
 * and that at least one pixel is the series' pure red. Choosing PDF in the page's combo box then
 * changes the file name's extension, and a second save must produce a file that starts with the
 * PDF header. The find helper searches the page's component tree depth first.
 */
package star.common.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.data.JCFileDataSource;
import com.klg.jclass.util.swing.encode.JCEncodeComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncodingPageTest {

    /**
     * Returns the first match found depth first, or null; with name null any component of the type
     * matches, and otherwise the name is compared with the button text, so a name works only when
     * type is JButton.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String name) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void saveWritesTheChartInTheChosenEncoding(@TempDir Path dir) throws Exception {
        File plt = dir.resolve("residuals.plt").toFile();
        // One series named Continuity with three points whose first column runs 1 to 3.
        Files.writeString(plt.toPath(), "SERIES Continuity\n1 0.5\n2 0.25\n3 0.125\n");
        JCChart chart = new JCChart();
        // The axis built with false gets the range 0 to 4, which covers the first column's values
        // 1 to 3.
        AxisWrapper xAxis = new AxisWrapper(chart.getChartArea(), false, 0);
        xAxis.setMin(0);
        xAxis.setMax(4);
        new AxisWrapper(chart.getChartArea(), true, 0);
        ChartDataView view = new ChartDataView(new JCFileDataSource(plt));
        // A red line three pixels wide lets the pixel scan below find the series by exact color.
        view.getSeries(0).getStyle().getLineStyle().setColor(Color.RED);
        view.getSeries(0).getStyle().getLineStyle().setWidth(3);
        chart.addDataView(view);
        // This size fixes the 400 by 300 image checked after the save.
        chart.setSize(400, 300);

        EncodingPage page = new EncodingPage();
        page.init();
        page.setObject(chart);
        JTextField fileName = find(page, JTextField.class, null);
        File png = dir.resolve("chart.png").toFile();
        fileName.setText(png.getPath());
        find(page, JButton.class, EncodingPage.SAVE).doClick();

        BufferedImage image = ImageIO.read(png);
        assertEquals(400, image.getWidth());
        assertEquals(300, image.getHeight());
        boolean seriesDrawn = false;
        // Both loops stop at the first pixel whose RGB equals pure red.
        for (int x = 0; x < image.getWidth() && !seriesDrawn; x++) {
            for (int y = 0; y < image.getHeight() && !seriesDrawn; y++) {
                seriesDrawn = image.getRGB(x, y) == Color.RED.getRGB();
            }
        }
        assertTrue(seriesDrawn);

        // Choosing another encoding swaps the file name's extension before saving.
        find(page, JComboBox.class, null).setSelectedItem(JCEncodeComponent.PDF);
        assertEquals(new File(dir.toFile(), "chart.pdf").getPath(), fileName.getText());
        find(page, JButton.class, EncodingPage.SAVE).doClick();
        // ISO-8859-1 maps each byte to one char, so the binary PDF reads without decoding errors.
        assertTrue(Files.readString(dir.resolve("chart.pdf"), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }
}
