/*
 * Adds, lists and deletes bookmarks; each result is reported to the listener passed with that
 * call.
 */
package com.beltenor.base.android;

import com.beltenor.base.android.listener.BookMarkListener;
import com.beltenor.base.android.listener.IgrsResultListener;

/**
 * The bookmarks the server keeps for the logged-in user.
 */
public interface IgrsBookMark {

	void addBookMark(String title, String cid, String gid, String filesize, String type, String imgurl, int timestamp, IgrsResultListener listener);

	void getBookMark(BookMarkListener listener);

	void deleteBookMark(String id, IgrsResultListener listener);
}
