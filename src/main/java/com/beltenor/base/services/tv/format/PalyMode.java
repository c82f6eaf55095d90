/*
 * Empty abstract base type extended by PalyCmd and PlayFormat.
 */
package com.beltenor.base.services.tv.format;

public abstract class PalyMode {

}
