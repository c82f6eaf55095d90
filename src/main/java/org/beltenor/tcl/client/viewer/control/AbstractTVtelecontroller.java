/*
 * Base for remote-control screens that keeps the activity and handler context and builds one
 * spinner progress dialog the user cannot cancel. Unlike ForegroundViewer.showProgress,
 * showProgress here starts no timeout watcher, so the dialog stays up until a subclass dismisses
 * m_pdlg. Subclasses supply initCompoment and updaterControlModule.
 */
package org.beltenor.tcl.client.viewer.control;

import android.app.ProgressDialog;
import android.view.View;

import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.circumstance.HandlerViwerContext;
import org.beltenor.tcl.client.viewer.IDeviceOperator;

public abstract class AbstractTVtelecontroller {
	protected MainActivity mainActivity;
	protected HandlerViwerContext context_handler;

	/**
	 * 描述：构造方法
	 * 
	 * @param mainActivity
	 */
	public AbstractTVtelecontroller(MainActivity mainActivity,
			HandlerViwerContext handler_viewer_contex) {
		this.mainActivity = mainActivity;
		m_pdlg = new ProgressDialog(this.mainActivity);
		m_pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pdlg.setIndeterminate(false); // 设置进度条
		m_pdlg.setCancelable(false); // 设置不可被取消
		m_pdlg.setIcon(R.drawable.loading);
		context_handler = handler_viewer_contex;
	}

	/**
	 * 描述：显示进度条方法 @param titile @param msg
	 */
	protected void showProgress(final String titile, final String msg) {
		m_pdlg.setTitle(titile);
		m_pdlg.setMessage(msg);
		m_pdlg.show();
	}

	protected View findViewById(int resourcesId) {
		return mainActivity.findViewById(resourcesId);
	}

	public abstract void initCompoment();

	/**
	 * Created in the constructor before any subclass code runs, and shared with subclasses, whose
	 * reply handlers dismiss it.
	 */
	protected ProgressDialog m_pdlg;

	public abstract void updaterControlModule(
			IDeviceOperator iDeviceOperatorInstance);

}
