/*
 * An empty concrete subclass of ViwerContext that adds no fields or methods.
 */
package org.beltenor.tcl.client.circumstance;

public class HandlerViwerContext  extends ViwerContext {

}
