/*
 * A one-method callback for calls whose only outcome is an int code.
 */
package com.beltenor.base.android.listener;

/**
 * Told the IgrsRet code of a call.
 */
public interface IgrsResultListener {

	void result(int ret);
}
