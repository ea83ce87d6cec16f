/*
 * Stand-in for com.klg.jclass.util.swing.encode.EncoderException of the commercial chart/table
 * library (not served): thrown when a component cannot be encoded in the asked format.
 */
package com.klg.jclass.util.swing.encode;

public class EncoderException extends Exception
{
  public EncoderException(String message)
  {
    super(message);
  }
}
