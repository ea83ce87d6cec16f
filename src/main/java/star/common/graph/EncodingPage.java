/*
 * A property page that saves a chart to a file as PNG, EPS, PDF or PS. init builds the form and
 * registers the page as listener on both the type list and the Save button, so one actionPerformed
 * serves both. setObject has to supply the chart before Save is pressed, because the view field
 * starts out null and encoding draws from it. Choosing a type rewrites the extension in the file
 * name field, and Save encodes the chart into the named file.
 */
package star.common.graph;

import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.customizer.JPropertyPage;
import com.klg.jclass.util.swing.JCAlignLayout;
import com.klg.jclass.util.swing.encode.EncoderException;
import com.klg.jclass.util.swing.encode.JCEncodeComponent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.NeoComboBox;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class EncodingPage extends JPropertyPage implements ActionListener {
    private JTextField encFileTF;
    private NeoComboBox encTypesCB;
    private JButton encButton;
    private JPanel topPanel;
    /**
     * The chart that Save encodes. Only setObject assigns it, and only when it is given a JCChart.
     */
    private JCChart view = null;

    @StarField("File Name :")
    final static String FILE_NAME = Localizer.getField("FILE_NAME");

    @StarField("Output Type :")
    final static String OUTPUT_TYPE = Localizer.getField("OUTPUT_TYPE");

    @StarField("chart.png")
    final static String CHART_PNG = Localizer.getField("CHART_PNG");

    @StarField("Save")
    final static String SAVE = Localizer.getField("SAVE");

    public void init() {
        setLayout(new BorderLayout());
        topPanel = new JPanel();
        topPanel.setLayout(new JCAlignLayout(2, 5, 5));
        topPanel.add(new JLabel(FILE_NAME));
        // The field starts with the localized default name, so the extension swap has a dot to
        // work from.
        encFileTF = new JTextField(CHART_PNG, 15);
        topPanel.add(encFileTF);
        topPanel.add(new JLabel(OUTPUT_TYPE));
        encTypesCB = new NeoComboBox();
        encTypesCB.addItem(JCEncodeComponent.PNG);
        encTypesCB.addItem(JCEncodeComponent.EPS);
        encTypesCB.addItem(JCEncodeComponent.PDF);
        encTypesCB.addItem(JCEncodeComponent.PS);
        encTypesCB.addActionListener(this);
        topPanel.add(encTypesCB);
        encButton = new JButton(SAVE);
        encButton.addActionListener(this);
        topPanel.add(encButton);
        add(topPanel, BorderLayout.CENTER);
    }

    /**
     * A source that is not a JCChart is ignored, and the chart set earlier stays in place.
     */
    public void setObject(Object source) {
        if (source instanceof JCChart)
            view = (JCChart)source;
    }

    public void propertyChanged(Object source, Object value) {
    }

    public void actionPerformed(ActionEvent evt) {

        // Both the type list and Save arrive here, so the selection and the file name are read
        // first for either case.
        JCEncodeComponent.Encoding enc       = (JCEncodeComponent.Encoding) encTypesCB.getSelectedItem();
        String                     fileName  = encFileTF.getText();
        System.out.println(fileName + enc.toString());
        // Nothing is written while the file name is empty. Encoder and I/O failures are printed
        // and shown to the user in an error dialog.
        if (evt.getSource() == encButton && enc != null && ! fileName.equals("")) {
            try {
                JCEncodeComponent.encode(enc, view, new File(fileName));
            } catch(EncoderException ee) {
                ee.printStackTrace();
                JOptionPane.showMessageDialog(this, ee.toString(), SAVE, JOptionPane.ERROR_MESSAGE);
            } catch(IOException io) {
                io.printStackTrace();
                JOptionPane.showMessageDialog(this, io.toString(), SAVE, JOptionPane.ERROR_MESSAGE);
            }
        }
        // Choosing a type replaces everything after the last dot with the new encoding's short
        // name in lower case. For example, chart.png with a short name of PDF becomes chart.pdf.
        if (evt.getSource() == encTypesCB) {
            int    dotIndex = fileName.lastIndexOf(".");
            // A name with no dot (dotIndex -1) or with only a leading dot (dotIndex 0) is left
            // unchanged.
            if (dotIndex > 0) {
                // dotIndex + 1 keeps the dot itself in the root.
                String rootName = fileName.substring(0, dotIndex + 1);
                fileName = rootName + enc.getShortName().toLowerCase();
                encFileTF.setText(fileName);
            }
        }
    }

    @StarField("Print")
    final static String PRINT = Localizer.getField("PRINT");

    /**
     * The page's title is the localized PRINT string.
     */
    public static String getPageTitle() {
        return PRINT;
    }

}
