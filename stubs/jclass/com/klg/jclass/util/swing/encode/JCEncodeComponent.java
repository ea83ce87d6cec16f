/*
 * Stand-in for com.klg.jclass.util.swing.encode.JCEncodeComponent of the commercial chart/table
 * library (not served): writes a snapshot of a component to a file. The component is painted
 * into an image at its size (its preferred size when it has not been laid out); PNG, JPEG and
 * GIF are written with javax.imageio, PDF, PostScript and EPS embed that image in a plain page.
 */
package com.klg.jclass.util.swing.encode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

public class JCEncodeComponent
{
  /** An output format. */
  public static class Encoding
  {
    private final String shortName;
    private final String description;

    Encoding(String shortName, String description)
    {
      this.shortName = shortName;
      this.description = description;
    }

    public String getShortName()
    {
      return shortName;
    }

    @Override
    public String toString()
    {
      return description;
    }
  }

  public static final Encoding PNG = new Encoding("PNG", "PNG image");
  public static final Encoding JPEG = new Encoding("JPEG", "JPEG image");
  public static final Encoding GIF = new Encoding("GIF", "GIF image");
  public static final Encoding PDF = new Encoding("PDF", "PDF document");
  public static final Encoding PS = new Encoding("PS", "PostScript");
  public static final Encoding EPS = new Encoding("EPS", "Encapsulated PostScript");

  /**
   * Paints the component and writes it to the file in the given encoding.
   */
  public static void encode(Encoding encoding, Component component, File file) throws EncoderException, IOException
  {
    if (encoding == null || component == null) {
      throw new EncoderException("Nothing to encode");
    }
    BufferedImage image = snapshot(component, encoding != PNG && encoding != GIF);
    if (encoding == PNG || encoding == JPEG || encoding == GIF) {
      if (!ImageIO.write(image, encoding.getShortName(), file)) {
        throw new EncoderException("No writer for " + encoding.getShortName());
      }
      return;
    }
    try (OutputStream out = new FileOutputStream(file)) {
      if (encoding == PDF) {
        writePdf(image, out);
      } else {
        writePostScript(image, out, encoding == EPS);
      }
    }
  }

  private static BufferedImage snapshot(Component c, boolean opaque)
  {
    Dimension size = c.getSize();
    if (size.width <= 0 || size.height <= 0) {
      size = c.getPreferredSize();
      c.setSize(size);
    }
    layout(c);
    BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
                                            opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    if (opaque) {
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }
    c.printAll(g);
    g.dispose();
    return image;
  }

  /** Lays out the component and everything inside it, as showing it would. */
  private static void layout(Component c)
  {
    if (c instanceof Container) {
      c.doLayout();
      for (Component child : ((Container) c).getComponents()) {
        layout(child);
      }
    }
  }

  private static byte[] rgb(BufferedImage image)
  {
    int w = image.getWidth();
    int h = image.getHeight();
    byte[] data = new byte[w * h * 3];
    int k = 0;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int p = image.getRGB(x, y);
        data[k++] = (byte) (p >> 16);
        data[k++] = (byte) (p >> 8);
        data[k++] = (byte) p;
      }
    }
    return data;
  }

  private static void writePostScript(BufferedImage image, OutputStream out, boolean eps) throws IOException
  {
    int w = image.getWidth();
    int h = image.getHeight();
    StringBuilder sb = new StringBuilder();
    sb.append(eps ? "%!PS-Adobe-3.0 EPSF-3.0\n" : "%!PS-Adobe-3.0\n");
    sb.append("%%BoundingBox: 0 0 ").append(w).append(' ').append(h).append("\n%%EndComments\n");
    sb.append("/line ").append(w * 3).append(" string def\n");
    sb.append(w).append(' ').append(h).append(" scale\n");
    sb.append(w).append(' ').append(h).append(" 8 [").append(w).append(" 0 0 -").append(h).append(" 0 ").append(h)
      .append("]\n{currentfile line readhexstring pop} false 3 colorimage\n");
    byte[] data = rgb(image);
    for (int i = 0; i < data.length; i++) {
      sb.append(String.format("%02x", data[i] & 0xff));
      if (i % 36 == 35) {
        sb.append('\n');
      }
    }
    sb.append("\nshowpage\n%%EOF\n");
    out.write(sb.toString().getBytes(StandardCharsets.US_ASCII));
  }

  private static void writePdf(BufferedImage image, OutputStream out) throws IOException
  {
    int w = image.getWidth();
    int h = image.getHeight();
    ByteArrayOutputStream zipped = new ByteArrayOutputStream();
    try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
      z.write(rgb(image));
    }
    byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);
    ByteArrayOutputStream pdf = new ByteArrayOutputStream();
    List<Integer> offsets = new ArrayList<>();
    ascii(pdf, "%PDF-1.4\n");
    offsets.add(pdf.size());
    ascii(pdf, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
    offsets.add(pdf.size());
    ascii(pdf, "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n");
    offsets.add(pdf.size());
    ascii(pdf, "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h
               + "] /Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >> endobj\n");
    offsets.add(pdf.size());
    ascii(pdf, "4 0 obj << /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
               + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + zipped.size()
               + " >>\nstream\n");
    zipped.writeTo(pdf);
    ascii(pdf, "\nendstream endobj\n");
    offsets.add(pdf.size());
    ascii(pdf, "5 0 obj << /Length " + content.length + " >>\nstream\n");
    pdf.write(content);
    ascii(pdf, "\nendstream endobj\n");
    int xref = pdf.size();
    ascii(pdf, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
    for (int off : offsets) {
      ascii(pdf, String.format("%010d 00000 n \n", off));
    }
    ascii(pdf, "trailer << /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
    pdf.writeTo(out);
  }

  private static void ascii(ByteArrayOutputStream out, String s)
  {
    byte[] b = s.getBytes(StandardCharsets.US_ASCII);
    out.write(b, 0, b.length);
  }
}
