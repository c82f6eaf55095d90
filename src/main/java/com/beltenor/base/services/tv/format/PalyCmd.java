/*
 * Concrete PalyMode subtype that adds no fields or behaviour.
 */
package com.beltenor.base.services.tv.format;

public class PalyCmd extends PalyMode {
	
}
