package org.beltenor.tcl.client.viewer;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.circumstance.ViwerContext;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;

/**
 * Base for foreground views. Each instance owns one non-cancelable spinner dialog, and UI events
 * reach the view through putHandlerAction.
 */
public abstract class ForegroundViewer {
	/**
	 * 每个器件，都必须有弹出进度条
	 */
	protected ProgressDialog m_pdlg;
	/**
	 * Counts showProgress calls, so that a watcher leaves once the dialog is shown again.
	 */
	private volatile int m_pdlgShown;
	/**
	 * 分享列表信息及操作
	 */
	protected ShareListCollections shareViewCollections = null;
	/**
	 * 每个器件，都必须有主处理界面
	 */
	protected MainActivity mainActivity;

	public abstract void init();

	public abstract void release();

	// 所有的UI界面，必须实现如下的事件处理方法，将处理事件转交给该前台显示器综合处理
	public abstract void putHandlerAction(Message msg, HandlerType type,
			ViwerContext context);

	/**
	 * The no-arg Handler constructor binds to the Looper of the thread that builds the viewer. The
	 * timeout thread posts here so the toast is shown on that thread.
	 */
	private Handler alertHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				Toast toast = Toast.makeText(mainActivity, mainActivity
						.getResources().getString(R.string.timeout_connect),
						10);
				toast.show();
				break;
			}
		}
	};

	/**
	 * After this constructor, mainActivity, m_pdlg and shareViewCollections stay null, so
	 * showProgress, findViewById and getSharedPreferences cannot be used.
	 */
	public ForegroundViewer() {

	}

	public ForegroundViewer(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		this.shareViewCollections = ShareListCollections
				.getInstance(this.mainActivity);
		m_pdlg = new ProgressDialog(mainActivity);
		m_pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pdlg.setIndeterminate(false); // 设置进度条
		m_pdlg.setCancelable(false); // 设置不可被取消
		m_pdlg.setIcon(R.drawable.loading);
	}

	/**
	 * 描述：显示进度条方法 @param titile @param msg @param timeout 参数timeout(秒),
	 * 超过该时间进度条仍在显示时,则该Progress会被取消并提示连接超时
	 */
	protected void showProgress(final String titile, final String msg,
			final long timeout) {
		m_pdlg.setTitle(titile);
		m_pdlg.setMessage(msg);
		m_pdlg.show();
		final int shown = ++m_pdlgShown;
		// The watcher sleeps timeout seconds (timeout 30 means 30000 ms). If the dialog is still
		// showing and no later call has shown it again, it cancels it and posts what=500 for the
		// timeout toast. With timeout 0 the dialog is cancelled at once, and an interrupt only
		// shortens the wait.
		new Thread() {
			public void run() {
				// Every call starts a new watcher, and the lock on m_pdlg makes later watchers
				// wait until earlier ones leave the loop.
				synchronized (m_pdlg) {
					while (m_pdlg.isShowing() && shown == m_pdlgShown) {
						try {
							Thread.sleep(timeout * 1000);
						} catch (InterruptedException e) {
						}
						if (m_pdlg.isShowing() && shown == m_pdlgShown) {
							m_pdlg.cancel();
							Message alertMessage = new Message();
							alertMessage.what = 500;
							alertHandler.sendMessage(alertMessage);
						}
					}
				}
			}
		}.start();
	}

	protected SharedPreferences getSharedPreferences(String key, int def) {
		return mainActivity.getSharedPreferences(key, def);
	}

	protected View findViewById(int resourcesId) {
		return mainActivity.findViewById(resourcesId);
	}
}
