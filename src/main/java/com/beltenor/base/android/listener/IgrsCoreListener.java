/*
 * A callback with one method per account call, each given only an int code.
 */
package com.beltenor.base.android.listener;

/**
 * Told the results of registering and logging in, IgrsRet codes.
 */
public interface IgrsCoreListener {

	void igrs_Register_User_Result(int ret);

	void igrs_User_Login_Result(int ret);
}
