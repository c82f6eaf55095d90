/*
 * Bounded most-recently-used list of decoded bitmaps, each tied to a file in the app's private
 * storage. The first getInstance(Context, int) call builds the single shared instance, which fills
 * the list from the private files. insertNode adds at the head and, when the list is full, evicts
 * the tail node and deletes its file. find moves a hit to the head, so the tail is the entry least
 * recently inserted or found. saveCache drops the shared instance, so the next
 * getInstance(Context, int) builds a new one and reloads it.
 */
package org.beltenor.tcl.client.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

@SuppressWarnings("all")
public class LruQueue {

	BitmapFactory.Options options = new BitmapFactory.Options();
	/**
	 * 
	 * 队列链表内置结点
	 * 
	 */
	class Node {
		public String fileName;
		public Bitmap data;
		public Node next;

		public Node(String fileName, Bitmap data) {
			this.fileName = fileName;
			this.data = data;
			this.next = null;
		}
	}

	private Context context;
	/* 链表的头尾结点 */
	private Node head;
	private Node tail;
	private int size; // 链表当前大小，即目前结点数
	private int max_size; // 链表最大容量

	private static LruQueue instance = null;

	/* 构造函数 */
	private LruQueue(Context context, int max_size) {
		// A capacity below 1 is raised to 1, since insertNode at capacity calls removeTail, which
		// needs an existing tail.
		if (max_size < 1)
			max_size = 1;
		head = null;
		tail = null;
		size = 0;
		this.max_size = max_size;
		this.context = context;
		loadCache();
		displayLruQueue();
	}

	/**
	 * Later calls ignore both arguments and return the existing instance; the no-argument form
	 * returns null until this one has run.
	 */
	public static LruQueue getInstance(Context c, int max_size) {
		if (instance == null) {
			instance = new LruQueue(c, max_size);
		}
		return instance;
	}

	public static LruQueue getInstance() {
		return instance;
	}

	public void saveCache() {
		if (instance != null) {
			instance = null;
		}
	}

	private void displayLruQueue() {
		if ((head != null) && (head.next != null)) {
			Node tmp = head;
			while (tmp.next != null) {
				tmp = tmp.next;
			}
		}
	}

	private boolean loadCache() {
		String[] files = context.fileList();

		if (files != null) {
			// Files are inserted in list order, each at the head. With more files than max_size,
			// the earliest are evicted and their files deleted.
			for (int i = 0; i < files.length; i++) {

				try {
					options.inSampleSize = 4;
					options.inJustDecodeBounds = true;
					FileInputStream fis = context.openFileInput(files[i]);
					insertNode(files[i], BitmapFactory.decodeStream(fis));
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			return true;
		}
		return false;
	}

	/* 在链表头部插入结点 */
	public void insertNode(String fileName, Bitmap data) {
		// A null bitmap deletes the file instead of adding a node. Names are not checked for
		// duplicates; find returns the newest match.
		if (data == null) {
			context.deleteFile(fileName);
		} else {
			if (size == max_size) {
				removeTail();
			}

			Node newNode = new Node(fileName, data);
			if (size == 0) {
				head = newNode;
				tail = newNode;
			} else {
				newNode.next = head;
				head = newNode;
			}
			size++;
		}
	}

	public int getSize() {
		return size;
	}

	/* 在链表中查找匹配字符串的结点，找到后移至链表头部。 */
	public Bitmap find(String fileName) {

		// pre trails crt by one node. Example: A->B->C, find C: tail becomes B, B.next is cleared
		// and C moves to the head, giving C->A->B.
		for (Node crt = head, pre = head; crt != null;) {
			if (crt.fileName.equals(fileName)) {
				if (crt != head) {
					if (crt == tail) {
						tail = pre;
					}
					pre.next = crt.next;
					crt.next = head;
					head = crt;
				}
				return crt.data;
			} else {
				pre = crt;
				crt = crt.next;
			}
		}
		return null;
	}

	/* 删除末尾结点 */
	private void removeTail() {
		String fileName = tail.fileName;
		context.deleteFile(fileName);
		if (size == 1) {
			head = null;
			tail = null;
		} else {
			Node temp = head;
			if (temp != null && temp.next != null) {
				// Walks from the head to the node before tail, because the list links only
				// forward.
				while (temp.next != null && temp.next != tail) {
					temp = temp.next;
				}
				tail = temp;

				Node delNode = tail.next;
				tail.next = null;
			}
		}
		size--;
	}
}
