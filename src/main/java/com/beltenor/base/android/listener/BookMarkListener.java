/*
 * A one-method callback that receives the whole BookMarkInfo list in a single call.
 */
package com.beltenor.base.android.listener;

import com.beltenor.base.android.bookmark.BookMarkInfo;

import java.util.List;

/**
 * Gets the bookmarks of the user.
 */
public interface BookMarkListener {

	void getBookMark_Result(List<BookMarkInfo> bookMarkList);
}
