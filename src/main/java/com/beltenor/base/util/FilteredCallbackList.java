package com.beltenor.base.util;

import android.os.IInterface;
import android.os.RemoteCallbackList;

/**
 * The remote callbacks of one kind; a callback whose process dies is dropped.
 */
public class FilteredCallbackList<E extends IInterface> extends RemoteCallbackList<E> {
}
