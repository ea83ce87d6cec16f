/*
 * Abstract Swing panel that draws a line plot of the x and y data supplied by a subclass, with
 * axes, tick labels, axis names and dashed vertical range markers. paintComponent finds the data
 * extents, rounds the first tick and the tick step into readable values with MyLabel, and measures
 * the y labels to size the left margin. It then builds linear maps from data to pixels, x' = aX*x
 * + bX and y' = aY*y + bY, and passes them to the draw helpers. Those helpers run in a fixed
 * order: axes, range lines, names, labels, then data lines and dots on top.
 */
package star.common;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;
import java.util.Collections;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;

public abstract class GraphicsPlotPanel extends JPanel
{
  public GraphicsPlotPanel()
  {
  }

  public GraphicsPlotPanel(GridLayout gl)
  {
    super(gl);
  }

  public abstract DoubleVector getRange();

  public abstract DoubleVector getXData();

  public abstract DoubleVector getYData();

  public abstract String getXAxisName();

  public abstract String getYAxisName();

  /**
   * Turns a start value and a tick step into a rounded first tick (_value) and a positive step
   * (_label), and picks a DecimalFormat pattern for the tick text.
   */
  protected class MyLabel
  {
    public double _value;
    public double _label;
    DecimalFormat _scientificFormat = new DecimalFormat();

    /**
     * Gives the minimum exponent digits for scientific notation: empty when |log10| is below 4
     * (plain format), "0" up to magnitude 10, "00" beyond that.
     */
    public String getExpFormat(double vallog) 
    {
      if (!(vallog >= 4.0 || vallog <= -4))
        return "";

      String expSpace = "0";
      if (vallog >= 10.0 || vallog <= -10)
        expSpace = "00";
        return expSpace;
    }

    /**
     * Returns ceil(max(1, vallog)) '#' characters because the loop runs while i is below a double;
     * for example 2.3 gives "###".
     */
    public String getDecimalFormat(double vallog) 
    {
      double iterN = Math.max(1,  vallog);
      String decimalSpace = "";
      for (int i = 0; i < iterN; i++)
        decimalSpace += "#";
        return decimalSpace;
    }

    public MyLabel(double value, double label)
    {
      // A near-zero step, which happens when the data range collapses, is replaced by 10 so the
      // label loops still advance.
      if (Math.abs(label) < 1.0e-32)
      {
        _label = 10.0;
        if (Math.abs(value) < 1.0e-32) {
          _value = 0.0; 
        } else {
          _value = value;
          double vallog = Math.log10(Math.abs(_value));
          String expSpace = getExpFormat(vallog);
          if (expSpace.length() > 0) {
            String decimalSpace = getDecimalFormat(1.0);
            _scientificFormat.applyPattern("0."+decimalSpace+"E"+expSpace);
          } else
            _scientificFormat.applyPattern("####.##");
        }
      }
      else
      {
        double intlog = Math.log10(label);
        // Steps strictly between 1 and 10 are floored and the start is raised to an integer, so a
        // step of 2.5 with a start of 0.3 gives step 2 and start 1.
        if (intlog > 0.0 && intlog < 1.0) {
          _value = Math.ceil(value);
          _label = Math.floor(label); 
        }
        else {
          // Otherwise the step is cut to a whole multiple of its power of ten and the start is
          // raised to that unit; a step of 250 gives basis 100 and step 200, and a start of 1234
          // becomes 1300.
          double basisPower = Math.floor(intlog);
          double basis = Math.pow(10.0, basisPower);
          _label = Math.max(1, Math.floor(label / basis)) * basis;
          _value = Math.ceil(value / basis) * basis;
          double vallog = Math.log10(Math.abs(value));
          // A zero start skips log10, which would be -Infinity and would select scientific
          // notation.
          String expSpace = (value == 0.0) ? "" : getExpFormat(vallog);
          if (expSpace.length() > 0) {
            // The mantissa gets enough digits to show the step; a start of 1.3e6 with a step of
            // 2e5 gives ceil(1.81) = 2 digits, "0.##E0".
            String decimalSpace = getDecimalFormat(vallog-intlog+1);
            _scientificFormat.applyPattern("0."+decimalSpace+"E"+expSpace);
          } else {
            _scientificFormat.applyPattern("####.##");
            // For small increments, show as many fraction digits as the increment's magnitude needs
            if (intlog < 0) {
              // A step of 0.025 has basisPower -2, so labels keep two fraction digits.
              _scientificFormat.setMaximumFractionDigits((int)-basisPower);
            }
          }
        }
      }
    }
  }

  /**
   * Draws the y axis from y=1 down to the baseline h-PAD, and the x axis from xStart to the right
   * edge along that baseline.
   */
  public void drawAxis(double xStart, int PAD, int w, int h, Graphics2D g2)
  {
    // create x and y axes 
    g2.draw(new Line2D.Double(xStart, 1, xStart, h - PAD));
    g2.draw(new Line2D.Double(xStart,h - PAD,w - 1, h-PAD));
  }

  public void drawRange(double aX, double bX, int PAD, int h, Graphics2D g2)
  {
    DoubleVector range = getRange();

    // for dashed line
    Stroke defaultStroke = g2.getStroke();
    Stroke dashedStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[]{9.0f}, 0.0f);
    g2.setStroke(dashedStroke);
    // The first and last range entries are skipped, so dashes mark only interior boundaries; the
    // saved stroke is restored afterwards so later drawing is solid.
    for (int i = 1; i < range.size()-1; i++) {
      double x = range.elementAt(i);
      double xCoord = aX * x  + bX;
      g2.draw(new Line2D.Double(xCoord,1, xCoord, h - PAD));
    }
    g2.setStroke(defaultStroke);
  }

  public void drawAxisNames(String xAxis, String yAxis, int w, int h, float stringWidth, float stringHeight, 
                            Font font, FontRenderContext frc, Graphics2D g2)
  {
    // print axis names 
    String s = yAxis; 
    // About pi/2 radians; rotating by -angle turns the text to read upward. The translate and
    // rotate are undone in reverse order so the graphics transform is left as it was.
    double angle = 1.57;
    double yC = h/2;
    double stringP = stringWidth + 2.0f;
    g2.translate(stringP, yC);
    g2.rotate(-angle);
    g2.drawString(s,0,0);
    g2.rotate(angle);
    g2.translate(-stringP,-yC);

    s = xAxis; 
    float sw = (float)font.getStringBounds(s, frc).getWidth();
    float sx = (w-sw)/2.0f;
    g2.drawString(s, sx, stringHeight);
  }

  public void drawLabels(double aX, double bX, double aY, double bY, double lX, 
                         double xLabelInc, double maxX, double lY, double yLabelInc, 
                         double maxY, 
                         MyLabel myLabelX, MyLabel myLabelY, int PAD, int h, Font font, 
                         FontRenderContext frc, float stringWidth, double xStart, Graphics2D g2)
  {
    // Ticks reach 3 pixels to each side of the axis.
    int tick = 3;
    // print x axis values 
    while (lX <= maxX) {
      double xCoord = aX * lX + bX; 
      g2.draw(new Line2D.Double(xCoord, h - PAD + tick, xCoord, h - PAD-tick));
      String xLab = myLabelX._scientificFormat.format(lX);
      float swx = (float) font.getStringBounds(xLab, frc).getWidth();
      // X labels are centered under their tick; y labels below are right-aligned 1 pixel left of
      // the axis.
      g2.drawString(xLab, (float)(xCoord - swx/2.0f), stringWidth);
      lX += xLabelInc;
    }

    // print y axis values 
    while (lY <= maxY) {
      double yCoord = aY * lY + bY;
      g2.draw(new Line2D.Double(xStart + tick, yCoord, xStart - tick, yCoord));
      String yLab = myLabelY._scientificFormat.format(lY);
      float swy = (float) font.getStringBounds(yLab, frc).getWidth();
      g2.drawString(yLab, (float)(xStart - swy - 1), (float)yCoord);
      lY += yLabelInc;
    }
  }

  public void drawLines(double aX,double bX, double aY, double bY, Graphics2D g2)
  {
    // draw lines with x,y values 
    DoubleVector xData = getXData();
    DoubleVector yData = getYData();
    int dataSize = xData.size();
    g2.setPaint(Color.green.darker());
    // Expects yData to be at least as long as xData. Segments are skipped when both ends map to
    // the same x pixel, which includes every segment when aX is 0.
    for (int i = 0; i < dataSize-1; i++)
    {
      double x1 = xData.elementAt(i);
      double y1 = yData.elementAt(i);
      double x2 = xData.elementAt(i+1);
      double y2 = yData.elementAt(i+1);
      double x1Coord = aX * x1 + bX;
      double x2Coord = aX * x2 + bX;
      double y1Coord = aY * y1  + bY;
      double y2Coord = aY * y2 + bY;

      if (x1Coord != x2Coord)
        g2.draw(new Line2D.Double(x1Coord, y1Coord, x2Coord, y2Coord));
    }

    // draw red dot over lines 
    g2.setPaint(Color.red);
    for (int i = 0; i < dataSize; i++)
    {
      double x = xData.elementAt(i);
      double y = yData.elementAt(i);
      double xCoord = aX * x + bX;
      double yCoord = aY * y  + bY;
      // Each point gets a 4-pixel red dot centered on it, drawn after the lines so it stays
      // visible.
      g2.fill(new Ellipse2D.Double(xCoord-2, yCoord - 2, 4, 4));
    }
  }

 @Override
 public void paintComponent(Graphics g) {
  super.paintComponent(g);
  Graphics2D g2 = (Graphics2D) g;
  g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  int w = getWidth();
  int h = getHeight();
  int PAD = 40;
  DoubleVector xData = getXData();
  DoubleVector yData = getYData();
  String xAxis = getXAxisName();
  String yAxis = getYAxisName();

  // Set the minimum and maximum x and y axis range
  double minX = 0.0; 
  double maxX = 1.0; 
  double minY = 0.0; 
  double maxY = 1.0; 
  // With no data the plot spans 0 to 1 on both axes. The x extent comes from the first and last x
  // values, so x data is expected to be in ascending order.
  int dataSize = xData.size();

  if (dataSize > 0)
  {
    minX = xData.elementAt(0);
    maxX = xData.elementAt(dataSize-1);
    minY = Collections.min(yData);
    maxY = Collections.max(yData);
  }
  // Six labels give five intervals; the range 0 to 1 gives a step of 0.2, which MyLabel keeps as
  // 0.2 with start 0.
  int numLabels = 6;
  Double yLabelInc = new Double((maxY - minY) / (numLabels - 1));
  Double xLabelInc = new Double((maxX - minX) / (numLabels - 1));
  Double lX = new Double(minX);
  Double lY = new Double(minY);

  MyLabel xLabel = new MyLabel(lX, xLabelInc); 
  MyLabel yLabel = new MyLabel(lY, yLabelInc); 

  // Update new calculated x and y values based on x and y intervals. 
  lX = xLabel._value;
  xLabelInc = xLabel._label;
  lY = yLabel._value;
  yLabelInc = yLabel._label;

  Font font = g2.getFont();
  FontRenderContext frc = g2.getFontRenderContext();
  LineMetrics lm = font.getLineMetrics("0", frc);
  float stringWidth = lm.getAscent() + lm.getDescent();

  // Get maximum width from y-axis values 
  float ylabelw = 0.0f;
  // Measures all six candidate y labels so the left margin fits the widest one.
  for (int i=0; i < numLabels; i++) {
    String yRepresentString = yLabel._scientificFormat.format(lY + i*yLabelInc);
    float tmp = (float) font.getStringBounds(yRepresentString, frc).getWidth();
    if (ylabelw < tmp)
      ylabelw = tmp;
  }

  // The margin is the text height plus the widest y label plus 5 pixels, and never less than PAD.
  double xStart = (double)(stringWidth + ylabelw + 5.0f);
  if (xStart < PAD)
    xStart = (double)PAD;

  // Nothing is drawn when the panel cannot hold both margins plus one pixel.
  if (w < xStart+PAD+1 || h < 2*PAD+1)
    return;

  // Calculation across values and axis pixel positions 
  double aX;
  double bX;
  // If all x values coincide, place everything in the middle of the x axis
  if (Math.abs(maxX - minX) < 1e-16)
  {
      aX = 0.0;
      bX = (xStart + w - PAD) / 2.0;
  }
  else
  {
      // Maps minX to xStart and maxX to w-PAD.
      aX = (w - PAD - xStart) / (maxX - minX);
      bX = xStart - aX * minX;
  }
  double aY;
  double bY;
  // If the maxY and minY is not significant, draw a horizontal line
  if (Math.abs(maxY - minY) < 1e-16)
  {
      aY = 0.0;
      // With flat y data everything sits on one line at h/2 - PAD, using integer division.
      bY = h / 2 - PAD;
  }
  else
  {
      // aY is negative because screen y grows downward: maxY maps to PAD and minY maps to PAD -
      // aY*(maxY-minY) = h-PAD.
      aY = (2.0 * PAD - h) / (maxY - minY);
      bY = PAD - aY * maxY;
  }

  drawAxis(xStart, PAD, w, h, g2);
  drawRange(aX, bX, PAD, h, g2);
  float stringHeight = (float) h - lm.getDescent();
  drawAxisNames(xAxis, yAxis, w, h, stringWidth, stringHeight, font, frc, g2);
  // Places the x tick labels halfway into the bottom margin.
  float labelStringWidth = h - (PAD/2) + lm.getDescent();
  drawLabels(aX, bX, aY, bY, lX, xLabelInc, maxX, lY, yLabelInc, maxY, xLabel, yLabel, PAD, h, font, frc, labelStringWidth, xStart, g2);
  drawLines(aX, bX, aY, bY, g2);
 }
}
