/*
 * Splits jid strings at their first '/' to compare or classify them by the part before it. None of
 * these helpers accept null, because indexOf is called on the argument.
 */
package com.beltenor.base.beans;

public class IgrsBaseUtil
{
  private IgrsBaseUtil() {}
  
  /**
   * True whenever a '/' is present, even a trailing one: "a@b/" strips to "a@b", which differs
   * from the input.
   */
  public static boolean isFullyQualified(String jidString)
  {
    String simplifiedJid = jidWithoutRessource(jidString);
    if (simplifiedJid.equals(jidString)) {
      return false;
    }
    return true;
  }
  
  /**
   * Compares only the parts before the first '/', so "a@b/x" and "a@b/y" match.
   */
  public static boolean similarJid(String jidStringA, String jidStringB)
  {
    String simplifiedJidA = jidWithoutRessource(jidStringA);
    String simplifiedJidB = jidWithoutRessource(jidStringB);
    
    return simplifiedJidA.equals(simplifiedJidB);
  }
  
  /**
   * Keeps the text before the first '/', so "a@b/c/d" gives "a@b". A string with no slash comes
   * back unchanged.
   */
  public static String jidWithoutRessource(String jidString)
  {
    int resourcePos = jidString.indexOf('/');
    if (resourcePos == -1) {
      return jidString;
    }
    return jidString.substring(0, resourcePos);
  }
}
