package com.d2.util;

import gnu.regexp.RE;
import gnu.regexp.REException;

/**
 * Validator is an abstract class that defines the API for client validation.
 * It provides methods for setting the validation pattern and checking the validity of a
 * String.
 * @see         RE
 * @see         REException
 */
public abstract class Validator {

  /**
   * The regular expression to be used for validation.
   */
  protected RE mRegExp = null;

  protected Validator() {
  }

  /**
   * Sets the pattern to be used for validation
   */
  protected void setPattern(String pattern) throws REException {
    mRegExp = new RE(pattern);
  }

  /**
   * Returns true if the String passed in fits the validation pattern
   */
  public boolean isValid(String input) {

    // A null input, or no pattern set yet, is always invalid.
    if (input == null || mRegExp == null || !mRegExp.isMatch(input)) {
      return false;
    } else {
      return true;
    }
  }
}
