package star.common.graph;

import com.klg.jclass.chart.JCLabelGenerator;

import java.text.DecimalFormat;

/**
 * This class implements the JCLabelGenerator interface from the KLG (JClass) chart library.
 * <p>
 * It is used to format the labels of axis for numeric values, using the
 * DecimalFormat pattern given to the constructor.
 */
public class AxisFormatter implements JCLabelGenerator {

    /**
     * Always replaced by the constructor argument.
     */
    private String pattern = "0.00";

    public AxisFormatter(String _pattern) {
        pattern = _pattern;
    }

    /**
     * precision is ignored and the constructor's pattern decides. With "0.00", 3.14159 becomes
     * "3.14". Separators follow the default locale.
     */
    public Object makeLabel(double value, int precision) {
        DecimalFormat dec_format = new DecimalFormat();
        dec_format.applyPattern(pattern);
        return dec_format.format(value);
    }

}
