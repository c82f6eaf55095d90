/*
 * Declares the screen actions a device operator must offer: the register page and device resource
 * lists.
 */
package org.beltenor.tcl.client.viewer;

public interface IDeviceOperator {
	void showDeviceRegister(boolean bFlag);
	void showNetWrokResDeviceList();
	void showLanResDeviceList();
	void initLocalInternetResList();
}
