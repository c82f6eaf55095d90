/*
 * An abstract base class with no members, so it only serves as a common supertype.
 */
package org.beltenor.tcl.client.circumstance;

public abstract class ViwerContext {

}
