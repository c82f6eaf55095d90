/*
 * Builds six Android Handlers that react to a message's arg1 code by opening or closing the
 * progress dialog and rendering result lists into a PageWithData. init() reads the activity's
 * Resources and creates the handlers, so every getter returns null until init() has run. All six
 * handlers read one shared pageWithData field, and each getter overwrites it. The page most
 * recently passed to any getter is therefore the one every handler updates. On a result message
 * (arg1 1), most handlers lay out the detail pages for a fixed DisplayType and push an
 * EnrimentContext snapshot of the detail list onto the shared kind context stack.
 */
package org.beltenor.tcl.client.viewer.extent;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.beltenor.base.R;
import com.beltenor.base.android.util.ResourceInfo;

import java.util.List;

import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.circumstance.ViwerContext;
import org.beltenor.tcl.client.viewer.ForegroundViewer;
import org.beltenor.tcl.client.viewer.HandlerType;
import org.beltenor.tcl.client.viewer.operator.DisplayType;
import org.beltenor.tcl.client.viewer.operator.EnrimentContext;
import org.beltenor.tcl.client.viewer.pages.PageWithData;

public class ResListViewerHandlerManager extends ForegroundViewer {

	/**
	 * Passed to showProgress by every handler.
	 */
	private long				interTimeout	= 60 * 1;								// 几秒内如果没有结果,判断为超时,做超时的返回处理

	/**
	 * Must be set through a getter before any handler receives arg1 1, 10 or 20, because those
	 * branches call methods on it.
	 */
	private PageWithData		pageWithData;
	/**
	 * Filled in init(); the arg1 0 branch of every handler reads its progress strings from it.
	 */
	private Resources			resources;
	private Handler				searchHandler;
	private Handler				filmHandler;
	private Handler				dlgHandler;
	private Handler				chHandler;
	private Handler				labelHandler;
	private Handler				diversityHandler;

	private void initHandler() {
		// arg1 0 opens the progress dialog and 1 renders search results. 2 only closes the dialog,
		// 10 re-renders the current list for the display type held in shareViewCollections, and 20
		// replaces the list with the List<ResourceInfo> carried in msg.obj; any other code is
		// ignored.
		searchHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {

					showProgress(resources.getString(R.string.addIGRSAccount), resources.getString(R.string.backButtonLabel), interTimeout);
				}

				else if (msg.arg1 == 1) {

					pageWithData.setCalculatorDetailsPages(DisplayType.SERACH_MOVIE, mainActivity);

					// When not turning pages, resetComputer(1) runs and the kind context stack is
					// cleared before the push, so this snapshot becomes the stack's only entry.
					if (!shareViewCollections.isTurnPage) {
						pageWithData.resetComputer(1);
						shareViewCollections.getKindContext().clear();
						EnrimentContext enriroment = new EnrimentContext(DisplayType.SERACH_MOVIE,resources.getString(R.string.warn_alert) );
						// The entry records both the items rendered above and, with hasNextPage,
						// whether more pages follow.
						enriroment.getStorageList().addAll(pageWithData.getDetail_list());
						enriroment.setIsNextPage( shareViewCollections.hasNextPage ) ;
						shareViewCollections.getKindContext().push(enriroment);
					}
					// The check covers a result that arrives when no arg1 0 message opened a
					// dialog first.
					if (m_pdlg != null && m_pdlg.isShowing()) {
						m_pdlg.cancel();
					}
				}
				else if (msg.arg1 == 2) {

					m_pdlg.cancel();
				}else if (msg.arg1 == 10 ) {
					pageWithData.setCalculatorDetailsPages(shareViewCollections.getDisplayType(), mainActivity);
					
					m_pdlg.cancel();
				}else if (msg.arg1 == 20 ) {
					// A null msg.obj leaves the list untouched and the progress dialog open.
					if(msg.obj !=null){
						// Clearing first makes the message's list replace the current items rather
						// than extend them. The cast is unchecked, so a msg.obj that is not a List
						// throws ClassCastException here.
						pageWithData.getDetail_list().clear();
						List<ResourceInfo>resourceList  = (List<ResourceInfo>) msg.obj;
						pageWithData.getDetail_list().addAll(resourceList );
						pageWithData.setCalculatorDetailsPages(shareViewCollections.getDisplayType(), mainActivity);
						m_pdlg.cancel();
					}
				}
			}
		};

		// Handles only arg1 0 and 1. Results are laid out as MV_TV_LIST and the snapshot is titled
		// with getTitileShare(); unlike the search handler, existing stack entries are kept and
		// the new one is pushed on top.
		filmHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {

					showProgress(resources.getString(R.string.addIGRSAccount), resources.getString(R.string.backButtonLabel), interTimeout);
				}

				else if (msg.arg1 == 1) {

					pageWithData.setCalculatorDetailsPages(DisplayType.MV_TV_LIST, mainActivity);
					if (!shareViewCollections.isTurnPage) {
						EnrimentContext enriroment = new EnrimentContext(DisplayType.MV_TV_LIST, shareViewCollections.getTitileShare());
						enriroment.getStorageList().addAll(pageWithData.getDetail_list());
						enriroment.setIsNextPage( shareViewCollections.hasNextPage);
						shareViewCollections.getKindContext().push(enriroment);
					}
					if (m_pdlg != null && m_pdlg.isShowing()) {
						m_pdlg.cancel();
					}
				}
			}
		};

		// No results to render here: 0 shows the progress dialog, any other arg1 closes it.
		dlgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {

					showProgress(resources.getString(R.string.addIGRSAccount), resources.getString(R.string.backButtonLabel), interTimeout);
				}

				else if (m_pdlg != null && m_pdlg.isShowing()) {

					m_pdlg.cancel();
				}
			}
		};

		// Same flow as filmHandler, but with DisplayType.LABLE, and the same snapshot object is
		// pushed onto both the context stack and the kind context stack.
		chHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {

					showProgress(resources.getString(R.string.addIGRSAccount), resources.getString(R.string.backButtonLabel), interTimeout);
				}

				else if (msg.arg1 == 1) {

					pageWithData.setCalculatorDetailsPages(DisplayType.LABLE, mainActivity);
					if (!shareViewCollections.isTurnPage) {
						EnrimentContext enriroment = new EnrimentContext(DisplayType.LABLE, shareViewCollections.getTitileShare());
						enriroment.getStorageList().addAll(pageWithData.getDetail_list());
						enriroment.setIsNextPage( shareViewCollections.hasNextPage ) ;
						shareViewCollections.getContext().push(enriroment);// 这里要更新沿袭的数据结构
						shareViewCollections.getKindContext().push(enriroment);
					}
					if (m_pdlg != null && m_pdlg.isShowing()) {
						m_pdlg.cancel();
					}
				}
			}
		};

		// On arg1 1 it calls resetComputer(1) and pushes to both stacks without checking
		// isTurnPage. Pages are laid out as MV_TV_LIST while the snapshot is typed LABLE, and arg1
		// 2 only closes the dialog.
		labelHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {

					showProgress(resources.getString(R.string.addIGRSAccount), resources.getString(R.string.backButtonLabel), interTimeout);
				}

				else if (msg.arg1 == 1) {
					pageWithData.resetComputer(1);
					pageWithData.setCalculatorDetailsPages(DisplayType.MV_TV_LIST, mainActivity);
					EnrimentContext enriroment = new EnrimentContext(DisplayType.LABLE, shareViewCollections.getTitileShare());
					enriroment.getStorageList().addAll(pageWithData.getDetail_list());
					enriroment.setIsNextPage( shareViewCollections.hasNextPage ) ;
					shareViewCollections.getContext().push(enriroment);// 这里要更新沿袭的数据结构
					shareViewCollections.getKindContext().push(enriroment);
					if (m_pdlg != null && m_pdlg.isShowing()) {
						m_pdlg.cancel();
					}
				}
				else if (msg.arg1 == 2) {

					m_pdlg.cancel();
				}
			}
		};

		// Same flow as filmHandler, using MV_DEEP_TV_LIST for both the layout and the snapshot.
		diversityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 0) {

					showProgress(resources.getString(R.string.addIGRSAccount), resources.getString(R.string.backButtonLabel), interTimeout);
				}

				else if (msg.arg1 == 1) {
					pageWithData.setCalculatorDetailsPages(DisplayType.MV_DEEP_TV_LIST, mainActivity);
					if (!shareViewCollections.isTurnPage) {
						EnrimentContext enriroment = new EnrimentContext(DisplayType.MV_DEEP_TV_LIST, shareViewCollections.getTitileShare());
						enriroment.getStorageList().addAll(pageWithData.getDetail_list());
						enriroment.setIsNextPage( shareViewCollections.hasNextPage );
						shareViewCollections.getKindContext().push(enriroment);
					}
					if (m_pdlg != null && m_pdlg.isShowing()) {
						m_pdlg.cancel();
					}
				}
			}
		};
	}

	@Override
	public void init() {

		// Both resources and the handlers are created only here.
		resources = mainActivity.getResources();
		initHandler();
	}

	@Override
	public void release() {

	}

	public ResListViewerHandlerManager(MainActivity mActivity) {
		super(mActivity);
	}

	@Override
	public void putHandlerAction(Message message, HandlerType handlerType, ViwerContext viwerContext) {
	}

	/**
	 * Rebinds the shared page before returning; the returned handler is the same object on every
	 * call.
	 */
	public Handler getSearchHandler(PageWithData pageWithData) {

		this.pageWithData = pageWithData;
		return searchHandler;
	}

	public Handler getFilmHandler(PageWithData pageWithData) {

		this.pageWithData = pageWithData;
		return filmHandler;
	}

	public Handler getDlgHandler(PageWithData pageWithData) {

		this.pageWithData = pageWithData;
		return dlgHandler;
	}

	public Handler getChHandler(PageWithData pageWithData) {

		this.pageWithData = pageWithData;
		return chHandler;
	}

	public Handler getLabelHandler(PageWithData pageWithData) {

		this.pageWithData = pageWithData;
		return labelHandler;
	}

	public Handler getDiversityHandler(PageWithData pageWithData) {

		this.pageWithData = pageWithData;
		return diversityHandler;
	}

}
