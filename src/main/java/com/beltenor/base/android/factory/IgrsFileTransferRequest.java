/*
 * Tracks one incoming file offer from its creation by IgrsResourceImpl until accept finishes.
 * Status and progress are volatile, so the app can poll them from any thread while the fetch task
 * updates them.
 */
package com.beltenor.base.android.factory;

import com.beltenor.base.android.util.IgrsType.FileStatus;
import com.beltenor.base.android.util.TaskEngine;

import java.io.File;

import org.jivesoftware.smack.packet.IQ;

/**
 * A file a peer puts to this client. accept fetches it from the URL the peer serves it at into
 * a folder and then answers the peer's request; status and progress tell how far it came.
 */
public class IgrsFileTransferRequest {

	/**
	 * The peer's put IQ, kept so it can be answered once the fetch ends.
	 */
	private final IQ request;
	private final String fileName;
	private final long fileSize;
	private final String url;
	/**
	 * Goes from initial to in_progress with each setProgress, then to complete or error when
	 * accept ends.
	 */
	private volatile FileStatus fileStatus = FileStatus.initial;
	private volatile int progress;

	IgrsFileTransferRequest(IQ request, String fileName, long fileSize, String url) {
		this.request = request;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public FileStatus getFileStatus() {
		return fileStatus;
	}

	public int getProgress() {
		return progress;
	}

	void setProgress(int progress) {
		this.progress = progress;
		fileStatus = FileStatus.in_progress;
	}

	/**
	 * Fetches the file into the folder dir, in the background.
	 */
	public void accept(final String dir) {
		TaskEngine.getInstance().submit(new Runnable() {
			public void run() {
				// Only the last part of the offered name is used, so a/b or ../b is saved as b
				// inside dir.
				boolean done = IgrsResourceImpl.fetch(url, new File(dir, new File(fileName).getName()), null, IgrsFileTransferRequest.this);
				fileStatus = done ? FileStatus.complete : FileStatus.error;
				// An empty payload answers the peer with a result, and null answers it with an
				// error.
				IgrsResourceImpl.answer(request, done ? "" : null);
			}
		});
	}
}
