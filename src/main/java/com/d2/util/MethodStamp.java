package com.d2.util;

/**
 * A utility class to format a stamp in the form
 * <br/>
 * <pre>
 * <name>(<arg1>,<arg2>,...,<argN>)
 * </pre>
 */
public class MethodStamp
{
  /**
   * The <code>String</code> to separate the arguments.
   */
  private final String mSeparator;
  /**
   * The <code>String</code> to store the right parenthesis character.
   */
  private final String mCloser;

  /**
   * The <code>String</code> to store the left parenthesis characgter.
   */
  private final String mOpener;


  /**
   * Constructs an instance of <code>MethodStamp</code>.
   * @param aStartBlockDelimName the opening of the block
   * @param aEndBlockDelimName the closing of the block
   * @param asArgDelim the deliminator between arguments

   */
  public MethodStamp(String aStartBlockDelimName, String aEndBlockDelimName, String asArgDelim)
  {
    // The delimiters are stored as given; a null one is appended as "null".
    mOpener = aStartBlockDelimName;
    mCloser = aEndBlockDelimName;
    mSeparator = asArgDelim;
  }

  /**
   * Returns a <code>String</code> with the following format:
   * <br/>
   * <pre>
   *   <name>(<arg1>,<arg2>,...,<argN>)
   * </pre>
   * <br/>
   * @param asName the method name
   * @param asArgs the arguments of the method
   * @return the formatted method stamp
   */
  public String format(String asName, Object[] asArgs)
  {
    StringBuffer theBuf = new StringBuffer();
    theBuf.append(asName).append(mOpener);
    // A null array throws NullPointerException, and null elements print as "null".
    if (asArgs.length > 0)
    {
      // Separators go only between arguments, for example "f", {1, 2} with "(", ")", "," gives
      // "f(1,2)".
      theBuf.append(asArgs[0]);
      for (int i = 1; i < asArgs.length; ++i)
      {
        theBuf.append(mSeparator);
        theBuf.append(asArgs[i]);
      }
    }
    theBuf.append(mCloser);

    return theBuf.toString();
  }






}
