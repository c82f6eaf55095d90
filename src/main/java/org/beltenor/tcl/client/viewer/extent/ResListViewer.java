/*
 * Shows an expandable tree of resource sources (internet, LAN devices, favourites) beside a paged
 * result list, and turns clicks and drags on them into loads, page turns, playback or transfers. A
 * child click in the tree picks a source and starts a loader thread. The loader's handler fills
 * the shared PageWithData and shareViewCollections state that the result list shows. A click in
 * the result list then branches on the DisplayType held by shareViewCollections: it turns a page,
 * drills one level deeper, or opens a player or details screen. Dropping a result to the right of
 * the play layout sends it to the selected device. Each loaded share level is pushed as an
 * EnrimentContext onto shareViewCollections' kind stack, which the back button pops; init must run
 * before any listener fires.
 */
package org.beltenor.tcl.client.viewer.extent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.util.BaseEntity;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsType.DeviceType;
import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.beans.LanDevicesDiscoverBean;
import com.beltenor.base.lan.IgrsLanInfo;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;
import com.beltenor.base.util.CommonModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

import org.beltenor.tcl.client.Const;
import org.beltenor.tcl.client.IgrsBaseProxyManager;
import org.beltenor.tcl.client.activity.DetailActivity;
import org.beltenor.tcl.client.activity.LocalPlayerActivity;
import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.circumstance.ViwerContext;
import org.beltenor.tcl.client.player.LocalPlayer;
import org.beltenor.tcl.client.ui.adapter.ExAdapter;
import org.beltenor.tcl.client.ui.adapter.ImageAndTitle;
import org.beltenor.tcl.client.ui.util.MessageDlg;
import org.beltenor.tcl.client.ui.util.json.InterDataManager;
import org.beltenor.tcl.client.ui.util.json.entity.ChannelCommon;
import org.beltenor.tcl.client.ui.util.json.entity.Diversity;
import org.beltenor.tcl.client.ui.util.json.entity.SearchInfo;
import org.beltenor.tcl.client.ui.widget.DragListView;
import org.beltenor.tcl.client.viewer.ForegroundViewer;
import org.beltenor.tcl.client.viewer.HandlerType;
import org.beltenor.tcl.client.viewer.extent.elect.TransmissionMultiMediaManager;
import org.beltenor.tcl.client.viewer.operator.DeviceTypeKind;
import org.beltenor.tcl.client.viewer.operator.DisplayType;
import org.beltenor.tcl.client.viewer.operator.EnrimentContext;
import org.beltenor.tcl.client.viewer.operator.InterDataType;
import org.beltenor.tcl.client.viewer.operator.LoadChannelThread;
import org.beltenor.tcl.client.viewer.operator.LoadDiversityThread;
import org.beltenor.tcl.client.viewer.operator.LoadFilmThread;
import org.beltenor.tcl.client.viewer.operator.LoadSearchThread;
import org.beltenor.tcl.client.viewer.operator.LoadShareRes;
import org.beltenor.tcl.client.viewer.operator.ResourcesType;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.beltenor.tcl.client.viewer.operator.player.AbsLocation;
import org.beltenor.tcl.client.viewer.operator.player.BasePlayInfo;
import org.beltenor.tcl.client.viewer.operator.player.DevicePlayerInfo;
import org.beltenor.tcl.client.viewer.operator.player.ResPlayInfo;
import org.beltenor.tcl.client.viewer.pages.PageWithData;

/**
 * Tree resource list.
 */
public class ResListViewer extends ForegroundViewer implements Observer {

    /**
     * Log tag, used only when reading bookmarks fails in addFavorteList.
     */
    private String TAG = ResListViewer.class.getName();

    /**
     * Process-wide proxy; listenerStatus fetches the LAN and connect services from it.
     */
    private IgrsBaseProxyManager igrsBaseProxyManager = IgrsBaseProxyManager.getInstance();
    /**
     * Set in listenerStatus and left null if that call throws; it is used for the bookmark list,
     * the network check in the tree, and the transmission manager.
     */
    private IProviderExporterService iproviderExporterService;
    /**
     * Also set in listenerStatus; it is handed to every LoadShareRes thread that lists a device's
     * shared files.
     */
    private IgrsBaseExporterLanService baseLanExporterService = null;

    private ExpandableListView expListView;

    /**
     * Adapter over groupData and childData; init builds both and passes them in, and later methods
     * change them in place and call notifyDataSetChanged.
     */
    private ExAdapter exAdapter;
    /**
     * The order of entries fixes the group positions that the expand and child-click listeners
     * switch on: 0 is internet, 1 is LAN and 2 is favourites.
     */
    private List<ImageAndTitle> groupData;
    /**
     * Keyed by the group title string from resources; initFilterDeviceList also stores a
     * lan_device key, which has no matching entry in groupData.
     */
    private Map<String, List<? extends BasePlayInfo>> childData = null;

    // 资源列表
    private DragListView result_list;

    /**
     * Assigned in init; the handlers built in the constructor only read it inside handleMessage,
     * after init has run.
     */
    private Resources resources;

    // 返回按钮的布局
    RelativeLayout result_layout;
    /**
     * Back button area; its click listener is kindListener.
     */
    RelativeLayout kind_result_layout;
    // 搜索按钮
    private ImageButton search_btn;
    // 标题显示
    private TextView sort_title;

    // 交互作用
    private InterDataManager interDataManager = new InterDataManager();

    /**
     * 本地设备过滤列表
     */
    private List<IgrsLanInfo> deviceLanFirendsList = new LinkedList<IgrsLanInfo>();
    /**
     * 本地资源列表
     */
    private List<IgrsLanInfo> resourceLanFirendsList = new LinkedList<IgrsLanInfo>();

    // 分页
    private PageWithData pageWithData;

    /**
     * True while a share list is turning pages, so get_lan_res_handler refreshes the page without
     * pushing a new level on the kind stack.
     */
    private boolean isFanPage = false;
    /**
     * True while a device's root listing from tree group 1 is loading or showing. The handler then
     * uses setSharePages and may clear the stack first; choosing a picture, music or video row
     * sets it back to false.
     */
    private boolean isFirstLocat = false;

    /**
     * Built in listenerStatus and built again at the end of init from the same two service fields.
     */
    private TransmissionMultiMediaManager transmissionMultiMediaManager;

    /**
     * Category chosen from a share root (pic, music or video); it drives the list title, the page
     * loader's file type, and whether a click plays a picture or opens a player screen.
     */
    private IgrsType.FileType filetype;

    /**
     * Sent as the albumid extra when a MV_DEEP_TV_LIST item opens DetailActivity.
     */
    private String albumId;

    /**
     * Supplies the handlers for the channel, film, search and diversity loaders, each bound to the
     * given PageWithData.
     */
    private ResListViewerHandlerManager resListViewerHandlerManager;

    /**
     * The handler manager and the Handlers are made here, before init. A no-argument Handler binds
     * to the looper of the thread that builds this viewer.
     */
    public ResListViewer(MainActivity mainActivity) {
        super(mainActivity);
        this.resListViewerHandlerManager = new ResListViewerHandlerManager(mainActivity);
        resListViewerHandlerManager.init();
        initHandler();
    }

    @Override
    public void init() {
        // The services must be fetched before the transmission manager is built at the end of init
        // and before any LoadShareRes thread gets baseLanExporterService.
        listenerStatus();
        expListView = (ExpandableListView) this.findViewById(R.id.res_list);

        result_layout = (RelativeLayout) mainActivity.findViewById(R.id.result_layout);
        result_layout.setVisibility(View.VISIBLE);

        // Records where the tree list sits on screen and how tall it is in the shared
        // ShareListCollections.mAbsLocation, using the values the view reports at this moment.
        int locationListView[] = new int[2];
        expListView.getLocationOnScreen(locationListView);
        AbsLocation absLocation = new AbsLocation();
        absLocation.setX(locationListView[0]);
        absLocation.setY(locationListView[1]);
        absLocation.setHeight(expListView.getHeight());
        ShareListCollections.mAbsLocation = absLocation;

        // 资源
        resources = mainActivity.getResources();
        result_list = (DragListView) findViewById(R.id.result_list);
        // The previous-page view becomes row 0 of result_list, so item positions in the click
        // listener are one above their detail-list index.
        // A second init (MainActivity's what 40) takes the views off before adding them again.
        result_list.removeHeaderView(shareViewCollections.getPrvView());
        result_list.removeFooterView(shareViewCollections.getNextView());
        result_list.addHeaderView(shareViewCollections.getPrvView());
        result_list.addFooterView(shareViewCollections.getNextView());

        sort_title = (TextView) findViewById(R.id.res_sort_title);

        kind_result_layout = (RelativeLayout) findViewById(R.id.kind_result_layout);
        kind_result_layout.setOnClickListener(kindListener);

        // Page model shared by the loaders, the item click listener and the drop listener; each of
        // them reads and moves its current page.
        pageWithData = new PageWithData(0, 10, shareViewCollections);
        search_btn = (ImageButton) findViewById(R.id.search_media_button);

        groupData = new ArrayList<ImageAndTitle>();
        childData = new HashMap<String, List<? extends BasePlayInfo>>();

        // The adapter is given the same list and map objects that initLanResourceData fills next,
        // so their contents show without a new adapter.
        exAdapter = new ExAdapter(mainActivity, groupData, childData);

        // Must run before the copies into ShareListCollections below, or those shared copies would
        // start empty.
        initLanResourceData();

        ShareListCollections.leftChildData.putAll(childData);
        ShareListCollections.leftGroupData.addAll(groupData);

        // 过滤列表
        initFilterDeviceList();

        // Needs expListView, result_list and search_btn, so it must come after the findViewById
        // calls above.
        addClickOnItem();

        expListView.setAdapter(exAdapter);

        // Built after listenerStatus, so it receives whatever services that call obtained, or null
        // for any that failed.
        transmissionMultiMediaManager = new TransmissionMultiMediaManager(
                mainActivity.getApplicationContext(), iproviderExporterService,
                baseLanExporterService, mainActivity.netResponseHandler);
    }

    /**
     * 返回按钮。
     */
    View.OnClickListener kindListener = new View.OnClickListener() {
        // In favourites mode, which the tree's context menu sets, the back button does nothing; in
        // any other mode it steps back one list level.
        @Override
        public void onClick(View v) {
            if (shareViewCollections.resourcesType != ResourcesType.favoriteType) {
                backPreviousList();
            }
        }
    };

    /**
     * Viewer messages are not handled here; this class uses its own Handlers from initHandler and
     * the handler manager.
     */
    @Override
    public void putHandlerAction(Message message, HandlerType handlerType, ViwerContext context) {

    }

    /**
     * Each service is fetched in its own try block, so one failing still lets the other be set. A
     * failed one keeps its earlier value.
     */
    public void listenerStatus() {
        try {
            baseLanExporterService = igrsBaseProxyManager.getLanNetWorkService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            iproviderExporterService = igrsBaseProxyManager.getConnectService();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        transmissionMultiMediaManager = new TransmissionMultiMediaManager(
                mainActivity.getApplicationContext(), iproviderExporterService,
                baseLanExporterService, mainActivity.netResponseHandler);

    }

    // 拖动
    private DragListView.DropListener onDrop = new DragListView.DropListener() {
        // from is the dragged row in result_list and destx is the drop's x position. Only drops to
        // the right of play_layout's left edge send anything.
        @Override
        public void drop(int from, int destx, int desty) {
            // A remote device with no internet connection cannot take a pushed item, so only a
            // warning dialog with an empty OK action is shown.
            if (shareViewCollections.deviceTypeKind == DeviceTypeKind.remoteDevice
                    && !shareViewCollections.isInterNet) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setTitle(
                        resources.getString(R.string.warnning));
                builder.setMessage(resources.getString(
                        R.string.tuiwrong));
                builder.setPositiveButton(resources.getString(
                                R.string.buttonOK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            } else {
                // The result list stops taking clicks and touch focus while a dropped item is
                // sent. Both are turned back on after the display-type branches, and on each
                // early way out.
                mainActivity.result_click = false;
                result_list.clearFocus();
                result_list.setFocusableInTouchMode(false);
                // An empty device id means no target is selected; the else branch posts
                // IGRS_RET_ERR_NO_DEVICE to set_device_handler, which shows the select-device
                // alert.
                if (!MainActivity.deviceid.equals("")) {
                    // Local share list: the play area is looked up from the activity here, and
                    // from the viewer's own findViewById in the two branches below.
                    if (DisplayType.LOCAL_SHARE_RESORCE == shareViewCollections.getDisplayType()) {

                        RelativeLayout play_layout = (RelativeLayout) mainActivity.findViewById
                                (R.id.play_layout);
                        if (destx > play_layout.getLeft()) {

                            // Maps the row to an index into the detail list. An index at or past
                            // the list size, such as one from a header or footer row, ends the
                            // drop early after turning clicks and focus back on.
                            int index = pageWithData.getViewPicPosition(from);

                            if (index >= pageWithData.getDetail_list().size()) {
                                result_list.setFocusableInTouchMode(true);
                                mainActivity.result_click = true;
                                return;
                            }
                            // With local play, the item goes to LAN friends with gid set to its
                            // address, which get_lan_res_handler copied from the file path.
                            // Otherwise arg1 1 is posted to MainActivity's share handler.
                            if (MainActivity.isLocalPlay) {

                                ResourceInfo resourceInfo = (ResourceInfo) pageWithData.getDetail_list().get(
                                        index);
                                Map<String, String> condtions = new HashMap<String, String>();
                                condtions.put("title", resourceInfo.getTitle());
                                // 无辑的icon，所以用igrs代替
                                condtions.put("imgurl", "igrs");
                                condtions.put("cid", resourceInfo.getType().name());
                                condtions.put("gid", resourceInfo.getAddress());

                                transmissionMultiMediaManager.sendLanResourceToLanFriends(
                                        resourceInfo.getType(),
                                        MainActivity.deviceType, condtions);
                            } else {
                                Message msg = new Message();
                                msg.arg1 = 1;
                                MainActivity.set_share_handler.sendMessage(msg);
                            }
                        }
                    } else if (DisplayType.LOCAL_PIC_TRANSFER
                            == shareViewCollections.getDisplayType() || DisplayType
                            .LAN_PIC_TRANSFER
                            == shareViewCollections.getDisplayType()) {

                        RelativeLayout play_layout = (RelativeLayout) findViewById(R.id.play_layout);
                        if (destx > play_layout.getLeft()) {

                            int index = pageWithData.getViewPicPosition(from);

                            if (index >= pageWithData.getDetail_list().size()) {
                                result_list.setFocusableInTouchMode(true);
                                mainActivity.result_click = true;
                                return;
                            }
                            if (MainActivity.isLocalPlay) {
                                ResourceInfo resourceInfo = (ResourceInfo) pageWithData.getDetail_list().get(
                                        index);
                                Map<String, String> condtions = new HashMap<String, String>();
                                condtions.put("title", resourceInfo.getTitle());
                                condtions.put("imgurl", "igrs");
                                condtions.put("cid", resourceInfo.getType().name());
                                // Unlike the local share branch, gid here carries the item's url
                                // instead of its address.
                                condtions.put("gid", resourceInfo.getUrl());
                                transmissionMultiMediaManager.sendLanResourceToLanFriends(
                                        resourceInfo.getType(),
                                        MainActivity.deviceType, condtions);
                            }
                        }
                    } else if (DisplayType.MV_DEEP_TV_LIST == shareViewCollections.getDisplayType
                            ()) {

                        RelativeLayout play_layout = (RelativeLayout) findViewById(R.id.play_layout);
                        if (destx > play_layout.getLeft()) {

                            int index = pageWithData
                                    .getViewPicPosition(from);

                            if (index >= pageWithData
                                    .getDetail_list().size()) {
                                result_list.setFocusableInTouchMode(true);
                                mainActivity.result_click = true;
                                return;
                            }
                            Diversity diversity = (Diversity) pageWithData
                                    .getDetail_list().get(index);
                            Map<String, String> condtions = new HashMap<String, String>();

                            condtions.put("title", diversity.getTitle());

                            condtions.put("imgurl",
                                    diversity.getPlay_url());

                            /**
                             * type字段 传输的图片还是音频或者视频
                             */
                            condtions
                                    .put("type",
                                            String.valueOf(FileType.huanNet
                                                    .getTypeValue()));

                            condtions.put("cid", diversity.getTvId());

                            /**
                             * gid字段： videoID albumID playUrl offset
                             */
                            StringBuffer sb = new StringBuffer();
                            sb.append("{");

                            sb.append("\"videoID\":\""
                                    + diversity.getVideoId() + "\",");
                            sb.append("\"albumID\":\""
                                    + diversity.getTvId() + "\",");
                            sb.append("\"playUrl\":\""
                                    + diversity
                                    .getPlay_url()
                                    + "\",");
                            sb.append("\"offset\":\"0\"");
                            sb.append("}");
                            condtions.put("gid",
                                    sb.toString());

                            /**
                             * 播放指定的时间戳.
                             */
                            condtions.put("timestamp", "0");

                            // Local play sends the episode to LAN friends; otherwise it is sent to
                            // network friends. Both use the same conditions map.
                            if (MainActivity.isLocalPlay) {
                                transmissionMultiMediaManager.
                                        sendNetResourceToLanFriends(FileType.huanNet,
                                                condtions);
                            } else {
                                transmissionMultiMediaManager.
                                        sendNetResourceToNetFriends(FileType.huanNet,
                                                condtions);
                            }
                        }

                    }
                    // Reached after every display-type branch, including types with no branch, so
                    // the list always takes clicks and focus again.
                    result_list.setFocusableInTouchMode(true);
                    mainActivity.result_click = true;
                } else {
                    result_list.setFocusableInTouchMode(true);
                    mainActivity.result_click = true;
                    Message msg = new Message();
                    msg.arg1 = IgrsRet.IGRS_RET_ERR_NO_DEVICE;
                    set_device_handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * // 目标设备的.
     */
    private String shareDeviceID = "";

    /**
     * 连接网络的超时时间.
     */
    private long interTimeout = 60;

    /**
     * 本地设备超时时间.
     */
    private long localTimeout = 20;

    /**
     * Dispatches on the current DisplayType. Header and footer rows turn the page by moving
     * pageWithData's counter and reloading with the same loader, and other rows open the next
     * level or a player.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position,
                                long arg3) {
            // Header and footer are never treated as the end of a drag, so a click on them always
            // goes through.
            if (view.equals(shareViewCollections.getPrvView())
                    || view.equals(shareViewCollections.getNextView())) {
                shareViewCollections.isDrag = false;
            }
            // DragListView sets isDrag during a drag; the click that ends it is swallowed here and
            // the flag is reset.
            if (shareViewCollections.isDrag) {
                shareViewCollections.isDrag = false;
            } else if (DisplayType.SERACH_MOVIE == shareViewCollections.getDisplayType()) {

                // Page turns re-read the search box through getKeyWord, so the reload uses its
                // current text, which may differ from what was first searched.
                if (view.equals(shareViewCollections.getPrvView())) {
                    shareViewCollections.isTurnPage = true;
                    pageWithData.addPastCalculatorPagesAction();
                    pageWithData.setPageUpdateEveryOne(true);
                    String keyWord = getKeyWord();

                    new LoadSearchThread(keyWord, resListViewerHandlerManager.getSearchHandler
                            (pageWithData),
                            pageWithData, interDataManager, shareViewCollections).start();

                } else if (view.equals(shareViewCollections.getNextView())) {
                    shareViewCollections.isTurnPage = true;
                    pageWithData.addNextCalculatorPagesAction();
                    pageWithData.setPageUpdateEveryOne(true);
                    String keyWord = getKeyWord();

                    new LoadSearchThread(keyWord, resListViewerHandlerManager.getSearchHandler
                            (pageWithData),
                            pageWithData, interDataManager, shareViewCollections).start();
                } else {
                    shareViewCollections.isTurnPage = false;
                    // Picking a search result loads its episode list from page 1. mediaID is kept
                    // so later MV_DEEP_TV_LIST page turns reload the same title.
                    int index = pageWithData.getViewPicPosition(position);
                    if (index < pageWithData.getDetail_list().size()) {
                        SearchInfo searchInfo = (SearchInfo) pageWithData.getDetail_list().get(
                                index);
                        sort_title.setText(searchInfo.getTitle());
                        pageWithData.resetComputer(1);

                        mediaID = searchInfo.getId();
                        new LoadDiversityThread(mediaID, resListViewerHandlerManager
                                .getDiversityHandler
                                        (pageWithData), interDataManager, pageWithData,
                                shareViewCollections).start();
                    }
                }

            } else if (DisplayType.LOCAL_SHARE_RESORCE != shareViewCollections.getDisplayType()
                    && DisplayType.LAN__SHARE_RESOURCE != shareViewCollections.getDisplayType()) {
                // Picture, music or video list of a local or LAN share.
                if (DisplayType.LOCAL_PIC_TRANSFER == shareViewCollections.getDisplayType()
                        || DisplayType.NETWORK_PIC_TRANSFER == shareViewCollections
                        .getDisplayType() || DisplayType.LAN_PIC_TRANSFER
                        == shareViewCollections.getDisplayType()) {
                    if (view.equals(shareViewCollections.getPrvView())) {
                        // The progress dialog uses localTimeout (20). get_lan_res_handler cancels
                        // it when a non-null list arrives.
                        showProgress(
                                resources.getString(com.beltenor.base.R.string.addIGRSAccount),
                                resources.getString(com.beltenor.base.R.string.backButtonLabel),
                                localTimeout);
                        // Set so that get_lan_res_handler treats the result as the same level and
                        // pushes nothing onto the kind stack.
                        isFanPage = true;
                        pageWithData.addPastCalculatorPagesAction();
                        pageWithData.setPageUpdateEveryOne(true);

                        // Reloads the current page of the same file type from the same device; an
                        // empty shareDeviceID stands for the local device, as set in the tree's
                        // group 1.
                        new LoadShareRes(shareDeviceID, get_lan_res_handler,
                                shareViewCollections, pageWithData.getCurrentPage(),
                                filetype,
                                baseLanExporterService, isFirstLocat).start();
                    } else if (view.equals(shareViewCollections.getNextView())) {
                        showProgress(
                                resources.getString(com.beltenor.base.R.string.addIGRSAccount),
                                resources.getString(com.beltenor.base.R.string.backButtonLabel),
                                localTimeout);
                        isFanPage = true;
                        result_list.setDragable(true);
                        pageWithData.addNextCalculatorPagesAction();
                        pageWithData.setPageUpdateEveryOne(true);
                        new LoadShareRes(shareDeviceID, get_lan_res_handler,
                                shareViewCollections, pageWithData.getCurrentPage(),
                                filetype,
                                baseLanExporterService, isFirstLocat).start();
                    } else {
                        List<BaseEntity> lbe = pageWithData.getDetail_list();
                        // The cast holds because share lists are built from the ResourceInfo lists
                        // that get_lan_res_handler passes to setMusVedPages.
                        ResourceInfo baseEntity = (ResourceInfo) lbe.get(position - 1);
                        String url = baseEntity.getUrl();
                        String title = baseEntity.getTitle();
                        // Music and video open their details screen, which plays them or pushes
                        // them to a LAN device; pictures go straight to the picture player.
                        if (filetype == FileType.pic) {
                            LocalPlayer.play(mainActivity, filetype, url, title);
                        } else {
                            Intent intent = new Intent(mainActivity, LocalPlayerActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            intent.putExtra("fileType", filetype.name());
                            mainActivity.startActivity(intent);
                        }
                    }
                } else if (DisplayType.LABLE == shareViewCollections.getDisplayType()) {
                    // Every internet list checks Wi-Fi first and only shows an alert when it is
                    // down; no page turn or drill-down happens then.
                    if (!mainActivity.isWifiEnableAndConnected()) {
                        MessageDlg.alertMessage(resources.getString(R.string.alert),
                                resources.getString(com.beltenor.base.R.string.downfail), mainActivity);
                    } else {
                        if (view.equals(shareViewCollections.getPrvView())) {
                            shareViewCollections.isTurnPage = true;
                            // isChannelFirst is true only for the first channel load started from
                            // the tree; page turns clear it.
                            shareViewCollections.isChannelFirst = false;
                            pageWithData.addPastCalculatorPagesAction();
                            pageWithData.setPageUpdateEveryOne(true);
                            new LoadChannelThread(resListViewerHandlerManager.getChHandler
                                    (pageWithData),
                                    pageWithData, interDataManager, shareViewCollections,
                                    resources).start();

                        } else if (view.equals(shareViewCollections.getNextView())) {
                            shareViewCollections.isChannelFirst = false;
                            shareViewCollections.isTurnPage = true;
                            pageWithData.addNextCalculatorPagesAction();
                            pageWithData.setPageUpdateEveryOne(true);
                            new LoadChannelThread(resListViewerHandlerManager.getChHandler
                                    (pageWithData),
                                    pageWithData, interDataManager, shareViewCollections,
                                    resources).start();
                        } else {
                            shareViewCollections.isTurnPage = false;
                            int index = pageWithData.getViewPicPosition(position);
                            if (index < pageWithData.getDetail_list().size()) {
                                ChannelCommon label = (ChannelCommon) pageWithData.getDetail_list
                                        ().get(index);
                                // The chosen channel's id and name are stored in the shared state
                                // before its film list loads from page 1.
                                shareViewCollections.labelID = label.getId();
                                String title = label.getName();
                                shareViewCollections.labelID = label.getId();
                                shareViewCollections.setTitileShare(title);

                                category2 = title;
                                sort_title.setText(title);

                                shareViewCollections.isTurnPage = false;
                                pageWithData.resetComputer(1);
                                new LoadFilmThread(position, resListViewerHandlerManager
                                        .getFilmHandler
                                                (pageWithData),
                                        pageWithData, interDataManager, shareViewCollections)
                                        .start();
                            }
                        }
                    }
                } else if (DisplayType.MV_TV_LIST == shareViewCollections.getDisplayType()) {
                    if (!mainActivity.isWifiEnableAndConnected()) {
                        MessageDlg.alertMessage(resources.getString(R.string.alert),
                                resources.getString(com.beltenor.base.R.string.downfail), mainActivity);
                    } else {
                        if (view.equals(shareViewCollections.getPrvView())) {
                            shareViewCollections.isTurnPage = true;
                            pageWithData.addPastCalculatorPagesAction();
                            pageWithData.setPageUpdateEveryOne(true);

                            // Page turns in a film list reuse LoadFilmThread with the clicked
                            // row's position.
                            new LoadFilmThread(position, resListViewerHandlerManager
                                    .getFilmHandler
                                            (pageWithData),
                                    pageWithData, interDataManager, shareViewCollections).start();

                        } else if (view.equals(shareViewCollections.getNextView())) {
                            shareViewCollections.isTurnPage = true;
                            pageWithData.addNextCalculatorPagesAction();
                            pageWithData.setPageUpdateEveryOne(true);
                            new LoadFilmThread(position, resListViewerHandlerManager
                                    .getFilmHandler
                                            (pageWithData),
                                    pageWithData, interDataManager, shareViewCollections).start();
                        } else {
                            shareViewCollections.isTurnPage = false;
                            int index = pageWithData.getViewPicPosition(position);
                            if (index < pageWithData.getDetail_list().size()) {
                                SearchInfo searchInfo = (SearchInfo) pageWithData.getDetail_list()
                                        .get(index);
                                pageWithData.resetComputer(1);

                                // mediaID is saved here as well, so MV_DEEP_TV_LIST page turns
                                // know which title to reload.
                                mediaID = searchInfo.getId();
                                sort_title.setText(searchInfo.getTitle());
                                new LoadDiversityThread(searchInfo.getId(),
                                        resListViewerHandlerManager.getDiversityHandler
                                        (pageWithData), interDataManager, pageWithData,
                                        shareViewCollections).start();
                            }
                        }
                    }
                } else if (DisplayType.MV_DEEP_TV_LIST == shareViewCollections.getDisplayType()) {
                    if (!mainActivity.isWifiEnableAndConnected()) {
                        MessageDlg.alertMessage(resources.getString(R.string.alert),
                                resources.getString(com.beltenor.base.R.string.downfail), mainActivity);
                    } else {
                        if (view.equals(shareViewCollections.getPrvView())) {
                            shareViewCollections.isTurnPage = true;
                            pageWithData.addPastCalculatorPagesAction();
                            pageWithData.setPageUpdateEveryOne(true);

                            new LoadDiversityThread(
                                    mediaID, resListViewerHandlerManager.getDiversityHandler
                                    (pageWithData), interDataManager, pageWithData,
                                    shareViewCollections).start();
                        } else if (view.equals(shareViewCollections.getNextView())) {
                            pageWithData.setPageUpdateEveryOne(true);
                            shareViewCollections.isTurnPage = true;
                            pageWithData.addNextCalculatorPagesAction();
                            pageWithData.setPageUpdateEveryOne(true);
                            new LoadDiversityThread(mediaID, resListViewerHandlerManager
                                    .getDiversityHandler
                                            (pageWithData), interDataManager, pageWithData,
                                    shareViewCollections).start();

                        } else {
                            // Bounds are checked with getViewPicPosition, but the episode is
                            // fetched at position - 1, the row index less the header.
                            int index = pageWithData.getViewPicPosition(position);
                            if (index < pageWithData.getDetail_list().size()) {
                                shareViewCollections.isTurnPage = false;
                                int media = position - 1;
                                Diversity diversity = (Diversity) pageWithData.getDetail_list()
                                        .get(media);

                                // Opens the details screen for the episode. The area, gid, size
                                // and type extras are always empty strings here.
                                Intent intent = new Intent(mainActivity, DetailActivity.class);
                                intent.putExtra("deviceid", MainActivity.deviceid);
                                intent.putExtra("state", shareViewCollections.getDisplayType()
                                        .name());
                                intent.putExtra("resourceType", shareViewCollections
                                        .interDataType.toString());
                                intent.putExtra("id", diversity.getTvId());
                                intent.putExtra("name", diversity.getTitle());
                                intent.putExtra("director", diversity.getDirector());
                                intent.putExtra("actor", diversity.getActor());
                                intent.putExtra("area", "");
                                intent.putExtra("runtime", diversity.getPlayLength());
                                intent.putExtra("desc", diversity.getDesc());
                                intent.putExtra("pic", diversity.getIcon_path());
                                intent.putExtra("cid", diversity.getChannel_id());
                                intent.putExtra("gid", "");
                                intent.putExtra("albumid", albumId);
                                intent.putExtra("videoid", diversity.getVideoId());
                                intent.putExtra("playurl", diversity.getPlay_url());
                                intent.putExtra("size", "");
                                intent.putExtra("type", "");

                                // Started for a result with request code 0, so the activity's
                                // result callback sees it.
                                mainActivity.startActivityForResult(intent, 0);
                            }

                        }
                    }
                }
            } else {
                /**
                 * 本地资源播放入口.
                 */
                showProgress(resources.getString(com.beltenor.base.R.string.addIGRSAccount),
                        resources.getString(com.beltenor.base.R.string.backButtonLabel),
                        localTimeout);
                // Root of a share: rows 1 to 3 under the header are picture, music and video. For
                // example, position 2 gives position - 1 == 1 and loads music.
                isFirstLocat = false;
                isFanPage = false;
                // Drop listener set again so the category list can be dragged to the play area.
                result_list.setDropListener(onDrop);
                pageWithData.resetComputer(1);

                // psTyle is the display type passed to setMusVedPages when the category list
                // arrives: LAN_PIC_TRANSFER for a LAN share, otherwise LOCAL_PIC_TRANSFER.
                if (DisplayType.LAN__SHARE_RESOURCE == shareViewCollections.getDisplayType()) {
                    psTyle = DisplayType.LAN_PIC_TRANSFER;
                } else {
                    psTyle = DisplayType.LOCAL_PIC_TRANSFER;
                }

                // Category loads always start at page 1, because resetComputer(1) runs above;
                // isFirstLocat is false, so the handler treats the result as a category list.
                if (position - 1 == 0) { // 图片
                    filetype = FileType.pic;
                    shareViewCollections.setTitileShare(resources.getString(R.string.picture));
                    pageWithData.setFileType(filetype);
                    new LoadShareRes(shareDeviceID, get_lan_res_handler, shareViewCollections,
                            pageWithData.getCurrentPage(), FileType.pic, baseLanExporterService,
                            isFirstLocat)
                            .start();

                } else if (position - 1 == 1) { // 音乐
                    filetype = FileType.music;
                    shareViewCollections.setTitileShare(resources.getString(R.string.music));
                    new LoadShareRes(shareDeviceID, get_lan_res_handler, shareViewCollections,
                            pageWithData.getCurrentPage(), FileType.music, baseLanExporterService,
                            isFirstLocat)
                            .start();
                    pageWithData.setFileType(filetype);
                } else if (position - 1 == 2) { // 视频
                    filetype = FileType.video;
                    shareViewCollections.setTitileShare(resources.getString(R.string.vedio));
                    pageWithData.setFileType(filetype);
                    new LoadShareRes(shareDeviceID, get_lan_res_handler, shareViewCollections,
                            pageWithData.getCurrentPage(), FileType.video, baseLanExporterService,
                            isFirstLocat)
                            .start();
                }
                // Only category lists started from a share root are made draggable here; the
                // next-page click also turns dragging on.
                result_list.setDragable(true);
            }
        }

    };

    /**
     * Shows the select-device alert; messages come from the drop listener when no device id is
     * set.
     */
    private Handler set_device_handler;
    /**
     * Runs the LAN list rebuild on its own thread; update and contentObserver post
     * FRESH_FRIENDS_LISTVIEW to it.
     */
    private Handler get_local_device_handler;
    /**
     * Receives LoadShareRes results; msg.obj is a List of ResourceInfo and msg.what is read when
     * choosing whether to clear the kind stack.
     */
    private Handler get_lan_res_handler;
    private String category1;

    /**
     * // 排序标签.
     */
    private String category2;

    /**
     * // 电影id.
     */
    private String mediaID;

    /**
     * The handler bodies read fields such as resources, sort_title and pageWithData, which are set
     * in init, so messages must not arrive before init.
     */
    @SuppressWarnings("unchecked")
    private void initHandler() {

        // The dialog is the same whatever the message holds; OK sets the activity result to -1,
        // the platform's RESULT_OK value.
        set_device_handler = new Handler() {
            public void handleMessage(Message msg) {
                DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mainActivity.setResult(-1);
                            }
                        };
                // arg1 2006: a drop with no device selected.
                MessageDlg.getDlgBuilder(resources.getString(R.string.alert),
                        resources.getString(R.string.select_device_first), listener, mainActivity).show();
            }

        };

        get_local_device_handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == Const.FRESH_FRIENDS_LISTVIEW) {
                    changeUIFromLoaclLanResourceUpdate();
                }
            }
        };
        get_lan_res_handler = new Handler() {
            public void handleMessage(Message msg) {
                // A null list is ignored entirely: no title, page or stack change, and the
                // progress dialog is not cancelled here.
                if (msg.obj != null) {
                    // The loader's list is copied into a new list, while its items are changed in
                    // place below.
                    List<ResourceInfo> list_type = new ArrayList<ResourceInfo>();
                    list_type.clear();
                    list_type.addAll((List<ResourceInfo>) msg.obj);
                    // Address and title are filled from path and name, because the drop listener
                    // reads getAddress and getTitle.
                    for (ResourceInfo res : list_type) {
                        res.setAddress(res.getPath());
                        res.setTitle(res.getName());
                    }
                    shareViewCollections.cleanList();
                    // The list title is set only for a category list; a device root keeps the host
                    // title set when the device was clicked.
                    if (!isFirstLocat) {
                        switch (filetype) {
                            case pic:
                                sort_title.setText(resources.getString(R.string.picture));
                                break;
                            case music:
                                sort_title.setText(resources.getString(R.string.music));
                                break;
                            case video:
                                sort_title.setText(resources.getString(R.string.vedio));
                                break;
                            default:
                                break;
                        }
                    }
                    // A device root is drawn with setSharePages, and a category list with
                    // setMusVedPages using the file type and psTyle.
                    if (isFirstLocat) {
                        pageWithData.setSharePages(mainActivity);
                    } else {
                        pageWithData.setMusVedPages("", list_type, filetype, psTyle, mainActivity);
                    }

                    if (null != m_pdlg && m_pdlg.isShowing()) {
                        m_pdlg.cancel();
                    }
                    // Each new level is recorded with type LAN__SHARE_RESOURCE and the pending
                    // host name as title, or "" when none is pending.
                    EnrimentContext enriroment = new EnrimentContext(DisplayType.LAN__SHARE_RESOURCE,
                            shareViewCollections.getHostName() != null ? shareViewCollections
                                    .getHostName() : "");
                    enriroment.getStorageList().addAll(list_type);
                    // Page turns add no level. A root load with what 0 first empties the stack, so
                    // the root is the bottom entry. The host name is then cleared so the next
                    // level is titled "".
                    if (!isFanPage) {
                        if (msg.what == 0 && isFirstLocat) {
                            shareViewCollections.getKindContext().clear();
                        }
                        shareViewCollections.getKindContext().push(enriroment);
                        shareViewCollections.setHostName(null);
                    }
                }
            }

        };

    }

    /**
     * Add Click On Item.
     */
    private void addClickOnItem() {
        // Removes the built-in group arrow; the divider is removed inside a try so a failure there
        // does not stop listener setup.
        expListView.setGroupIndicator(null);
        try {
            if (expListView.getDivider() != null) {
                expListView.setDivider(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 展开时清除选中
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // This first expand listener is replaced by the next setOnGroupExpandListener call
            // below.
            @Override
            public void onGroupExpand(final int groupPosition) {
                exAdapter.setSelectedId(-1, -1);
                exAdapter.notifyDataSetChanged();

            }
        });
        expListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // A long press on a child in the favourites group switches the mode to
                // favoriteType, which also makes the back button do nothing, and offers a single
                // delete item.
                ShareListCollections.LeftOrRight = true;
                long packedPosition = ((ExpandableListView.ExpandableListContextMenuInfo) menuInfo).packedPosition;
                // 判断是什么位置
                int type = ExpandableListView.getPackedPositionType(packedPosition);
                if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {// child
                    int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                    ImageAndTitle imageAndTitle = groupData.get(groupPosition);
                    if (imageAndTitle.getResId() == R.drawable.favorite_default) {
                        shareViewCollections.resourcesType = ResourcesType.favoriteType;
                        menu.setHeaderTitle(R.string.modify);
                        menu.add(0, 0, 0, R.string.delete);
                    }
                }
            }
        });

        // Expanding group 1 asks for a LAN device refresh and posts FRESH_USER_RELOGIN to the
        // activity; expanding group 2 reloads favourites; group 0 does nothing more.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int position) {

                // This listener replaces the one above, so it clears the highlight too.
                exAdapter.setSelectedId(-1, -1);
                exAdapter.notifyDataSetChanged();
                switch (position) {
                    case 1:
                        LanDevicesDiscoverBean lanDevicesDiscoverBean = new LanDevicesDiscoverBean();
                        igrsBaseProxyManager.sentNetLanDeivesRefresh(lanDevicesDiscoverBean);
                        Message msg = new Message();
                        msg.what = Const.FRESH_USER_RELOGIN;
                        mainActivity.friendlyHander.sendMessage(msg);
                        break;
                    case 2:
                        addFavorteList();
                        break;
                }
            }
        });

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
                    childPosition,
                                        long id) {
                // A tree click starts a new browse: both context stacks are emptied, the child is
                // highlighted, and the prev and next rows are hidden by giving them zero height.
                shareViewCollections.getKindContext().clear();
                shareViewCollections.getContext().clear();

                exAdapter.setSelectedId(groupPosition, childPosition);
                exAdapter.notifyDataSetChanged();
                pageWithData.setRankPages(mainActivity);

                shareViewCollections.getPrvView().setHeight(0);
                shareViewCollections.getNextView().setHeight(0);
                // Internet group: only child 0 does anything, loading the channel list from page
                // 1. It runs only when the connect service reports a network connection; otherwise
                // a warning dialog is shown.
                switch (groupPosition) {
                    case 0:
                        shareViewCollections.resourcesType = ResourcesType.interType;
                        try {
                            if (iproviderExporterService.isNetWorkConnecting()) {
                                shareViewCollections.isInterNet = true;
                                switch (childPosition) {
                                    case 0:
                                        shareViewCollections.interDataType = InterDataType
                                                .HUANNET;
                                        sort_title.setText(R.string.kindList);
                                        pageWithData.resetComputer(1);
                                        shareViewCollections.isChannelFirst = true;
                                        new LoadChannelThread(resListViewerHandlerManager
                                                .getChHandler(pageWithData), pageWithData,
                                                interDataManager, shareViewCollections,
                                                resources).start();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                DialogInterface.OnClickListener listener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mainActivity.setResult(-1);
                                            }
                                        };
                                MessageDlg.getDlgBuilder(resources.getString(R.string.warnning),
                                        resources.getString(com.beltenor.base.R.string.downfail),
                                        listener,
                                        mainActivity).show();
                            }
                        } catch (Exception e1) {
                        }
                        break;
                    // LAN group: the root listing is requested with FileType.classics at page 1,
                    // and isFirstLocat makes the handler treat it as a device root.
                    case 1:
                        shareViewCollections.isInterNet = false;
                        shareViewCollections.resourcesType = ResourcesType.localType;
                        isFirstLocat = true;
                        showProgress(resources.getString(com.beltenor
                                        .base.R.string.addIGRSAccount),
                                resources.getString(com.beltenor
                                        .base.R.string.backButtonLabel), localTimeout);
                        shareViewCollections.getKindContext().clear();
                        shareViewCollections.cleanList();
                        shareViewCollections.getContext().clear();
                        String title_share = shareViewCollections.getTitileShare();

                        // Child 0 is this device, so shareDeviceID becomes "" and the title is the
                        // local-host label followed by the device model.
                        if (childPosition == 0) {// 本地共享
                            shareViewCollections.isLocalOrShare = true;
                            title_share = resources.getString(
                                    R.string.localHost) + Build.MODEL;
                            sort_title.setText(title_share);
                            shareViewCollections.setHostName(title_share);
                            shareDeviceID = "";
                            new LoadShareRes(shareDeviceID, get_lan_res_handler,
                                    shareViewCollections, 1, FileType.classics, baseLanExporterService,
                                    isFirstLocat).start();

                        } else {
                            shareViewCollections.isLocalOrShare = false;
                            // resourceLanFirendsList and the LAN child list are built in the same
                            // order, this device first and then every non-TV device. For example,
                            // child 2 is the second non-TV device in both.
                            title_share = resourceLanFirendsList.get(childPosition) .getServiceName();
                            // An empty service name shows as an empty title, but shareDeviceID
                            // below still takes the raw service name.
                            if (!CommonModelUtil.hasLength(title_share)) {
                                title_share = "";
                            }
                            shareViewCollections.setHostName(title_share);
                            sort_title.setText(title_share);
                            shareDeviceID = resourceLanFirendsList.get(childPosition) .getServiceName();
                            new LoadShareRes(shareDeviceID, get_lan_res_handler,
                                    shareViewCollections, 1, FileType.classics, baseLanExporterService,
                                    isFirstLocat).start();

                        }
                        break;
                }

                // Returning true marks the child click as handled.
                return true;
            }

        });

        // Item clicks and drops on the result list are handled by the two listeners defined above.
        result_list.setOnItemClickListener(onItemClickListener);
        result_list.setDropListener(onDrop);
        // 搜索点击
        search_btn.setOnClickListener(new View.OnClickListener() {
            // A search defaults the data source to HUANNET when none is set, clears the list and
            // the kind stack, and loads results from page 1.
            @Override
            public void onClick(View arg0) {
                if (shareViewCollections.interDataType == null) {
                    shareViewCollections.interDataType = InterDataType.HUANNET;
                }
                shareViewCollections.cleanList();
                shareViewCollections.getKindContext().clear();
                String keyWord = getKeyWord();

                sort_title.setText(resources.getString(com.beltenor.base.R.string.warn_alert));
                shareViewCollections.setTitileShare(keyWord);
                // Fixed title height of 40 pixels, as setHeight on a TextView takes pixels.
                sort_title.setHeight(40);
                pageWithData.resetComputer(1);

                new LoadSearchThread(keyWord, resListViewerHandlerManager.getSearchHandler
                        (pageWithData),
                        pageWithData, interDataManager, shareViewCollections).start();
            }
        });
    }

    /**
     * Reads the search box each time it is called, so both new searches and search page turns use
     * its current text.
     */
    private String getKeyWord() {
        EditText et = (EditText) findViewById(R.id.search_media_entry);
        return et.getText().toString();
    }

    /**
     * init firends data.
     */
    private void initLanResourceData() {

        // Index 0 of both lists built here is this device; the tree's child-click code depends on
        // that alignment.
        resourceLanFirendsList.clear();

        resourceLanFirendsList.add(mainActivity.local_device);

        List<BasePlayInfo> resourceLanList = new LinkedList<>();
        String serviceName = resources.getString(R.string.localHost) + Build.MODEL;
        String nickFullName = resources.getString(R.string.localHost) + Build.MODEL;
        // The local entry uses the local-host label plus the device model as both its display name
        // and its service name.
        resourceLanList.add(new DevicePlayerInfo(nickFullName, serviceName, null));

        // TVs are left out of the LAN resource list; initFilterDeviceList gathers TVs and PDAs
        // into the separate lan_device list.
        for (IgrsLanInfo igrsLanInfo : mainActivity.myLocalLanList) {
            if (igrsLanInfo.getDeviceType() != DeviceType.tv) {
                resourceLanFirendsList.add(igrsLanInfo);
                if (!CommonModelUtil.hasLength(igrsLanInfo.getServiceName())) {

                }
                resourceLanList.add(new DevicePlayerInfo(igrsLanInfo.getServiceName(),
                        igrsLanInfo.getServiceName(), null));
            }
        }

        // Group order here fixes the positions 0, 1 and 2 used by the expand and child-click
        // listeners.
        groupData.add(new ImageAndTitle(R.drawable.internet_res, resources.getString(
                R.string.internet_res)));
        groupData.add(new ImageAndTitle(R.drawable.lan_res,
                resources.getString(R.string.lan_res)));
        // Group 2, the favourites, fills when it is expanded (addFavorteList).
        groupData.add(new ImageAndTitle(R.drawable.favorite_default,
                resources.getString(R.string.favorite)));

        List<BasePlayInfo> internet_res = new LinkedList<>();

        // The internet group has one child, which the child-click listener handles as child 0.
        internet_res.add(new ResPlayInfo(resources.getString(R.string.hw_res), resources.getString
                (R.string.hw_res), ""));
        childData.put(resources.getString(R.string.internet_res), internet_res);
        childData.put(resources.getString(R.string.lan_res), resourceLanList);
        // The same favoriteList object is stored, so addFavorteList's clear and refill change what
        // the adapter sees.
        childData.put(resources.getString(R.string.favorite), favoriteList);
    }

    /**
     * Child list of the favourites group; rebuilt from bookmarks each time the group is expanded.
     */
    List<BasePlayInfo> favoriteList = new ArrayList<BasePlayInfo>();

    /**
     * 初始化fovritelist.
     */
    private void addFavorteList() {
        // The list is cleared first, so a null bookmark list leaves it empty and returns without
        // notifying the adapter.
        try {
            favoriteList.clear();

            List<BookMarkInfo> lbm = iproviderExporterService.getBatchBookMarkList();
            if (lbm == null) {
                return;
            }
            ShareListCollections.bookMap.clear();
            for (BookMarkInfo bmi : lbm) {
                // The key is cid followed by title, for example cid 5 and title News give 5News. A
                // repeated key overwrites the map entry, while both rows stay in the list.
                String bookKey = bmi.getCid() + bmi.getTitle();
                favoriteList.add(new DevicePlayerInfo(bmi.getTitle(), bookKey, null));
                ShareListCollections.bookMap.put(bookKey, bmi);
            }

        } catch (RemoteException e) {
            Log.i(TAG, "" + e.getMessage());
            e.printStackTrace();
        }

        // After a RemoteException, the list keeps whatever was added before the failure and is
        // still published.
        childData.put(resources.getString(R.string.favorite), favoriteList);
        ShareListCollections.leftChildData.putAll(childData);
        exAdapter.notifyDataSetChanged();
    }

    /**
     * 本地内网友列表实时刷新
     */
    private synchronized void changeUIFromLoaclLanResourceUpdate() {
        // Rebuilds both LAN lists in the same order as initLanResourceData, so child positions
        // keep matching resourceLanFirendsList.
        resourceLanFirendsList.clear();
        resourceLanFirendsList.add(mainActivity.local_device);
        List<BasePlayInfo> resourceLanList = new LinkedList<>();

        String serviceName = resources.getString(R.string.localHost) + Build.MODEL;
        String nickFullName = resources.getString(R.string.localHost) + Build.MODEL;
        if (!CommonModelUtil.hasLength(serviceName) || serviceName.equals("null")) {
            serviceName = nickFullName;
        }
        resourceLanList.add(new DevicePlayerInfo(nickFullName, serviceName, null));
        for (IgrsLanInfo igrsLanInfo : mainActivity.myLocalLanList) {
            if (igrsLanInfo.getDeviceType() != DeviceType.tv) {
                resourceLanFirendsList.add(igrsLanInfo);
                resourceLanList.add(new DevicePlayerInfo(igrsLanInfo.getServiceName(),
                        igrsLanInfo.getServiceName(), null));
            }
        }

        // The old child list is emptied before the new one replaces it under the same key.
        if (childData.get(resources.getString(R.string.lan_res)) != null) {
            childData.get(resources.getString(R.string.lan_res)).clear();
        }
        childData.put(resources.getString(R.string.lan_res), resourceLanList);
        exAdapter.notifyDataSetChanged();
    }

    /**
     * Observer callbacks may arrive on any thread, so the rebuild is posted to
     * get_local_device_handler instead of run here.
     */
    @Override
    public void update(Observable observable, Object data) {
        Message msg = new Message();
        msg.what = Const.FRESH_FRIENDS_LISTVIEW;
        get_local_device_handler.sendMessage(msg);
    }

    /**
     * 设备变化监听.
     */
    public ContentObserver contentObserver = new ContentObserver
            (get_local_device_handler) {
        // Like update, this only posts the refresh message and leaves the rebuild to the handler.
        @Override
        public void onChange(boolean selfChange) {
            Message msg = new Message();
            msg.what = Const.FRESH_FRIENDS_LISTVIEW;
            get_local_device_handler.sendMessage(msg);

        }
    };

    /**
     * 展现的是什么状态.
     */
    private DisplayType psTyle = null;

    /**
     * // 返回上一级.
     */
    private void backPreviousList() {
        // The plain context is cleared; only the kind stack is used to rebuild the previous level.
        shareViewCollections.getContext().clear();
        Stack<EnrimentContext> context = shareViewCollections.getKindContext();
        // A stack of one level or none means the top level is already showing, so nothing is
        // popped. For internet lists the only effect is a Wi-Fi alert when Wi-Fi is off.
        if (context.size() < 2 || context.isEmpty()) {
            if (shareViewCollections.isInterNet) {
                shareViewCollections.getKindContext().clear();
                if (!mainActivity.isWifiEnableAndConnected()) {
                    MessageDlg.alertMessage(resources.getString(R.string.alert),
                            resources.getString(com.beltenor.base.R.string.downfail), mainActivity);
                }
            }
            return;
        }
        // The top entry is the level now shown and is dropped. The one below is popped to show and
        // pushed back at the end, so it becomes the current top. For example, [root, pics] gives
        // [root].
        if (!context.isEmpty()) {
            context.pop();
        }
        if (!context.isEmpty()) {
            EnrimentContext enrimentContext = context.pop();

            sort_title.setText(enrimentContext.getDisplayTitle());
            // Share levels are redrawn through setSharePages after the display type is restored
            // from the entry.
            if (enrimentContext.getDisplayType() == DisplayType.LOCAL_SHARE_RESORCE
                    || enrimentContext.getDisplayType() == DisplayType.LAN__SHARE_RESOURCE) {
                pageWithData.getDetail_list().clear();
                shareViewCollections.cleanList();
                enrimentContext.getStorageList();
                shareViewCollections.setDisplayType(enrimentContext.getDisplayType());

                pageWithData.setSharePages(mainActivity);

            } else {
                // Other levels restore their stored items and next-page flag from page 1 and
                // redraw for the stored display type.
                pageWithData.resetComputer(1);
                pageWithData.getDetail_list().clear();

                if (enrimentContext.getIsNextPage()) {
                    shareViewCollections.hasNextPage = true;
                } else {
                    shareViewCollections.hasNextPage = false;
                }
                pageWithData.getDetail_list().addAll(enrimentContext.getStorageList());

                pageWithData.setCalculatorDetailsPages(enrimentContext.getDisplayType(),
                        mainActivity);
            }

            // For internet lists an empty title falls back to the channel-list title and empties
            // the kind stack.
            if (shareViewCollections.isInterNet && !CommonModelUtil.hasLength(sort_title.getText()
                .toString())) {
                sort_title.setText(R.string.kindList);
                shareViewCollections.getKindContext()
                        .clear();
            }
            if (shareViewCollections.isInterNet && !sort_title.getText().toString().equals(resources
                    .getString(R.string.kindList))) {
                sort_title.getText().toString().equals(resources.getString
                        (com.beltenor.base.R.string.warn_alert));
            }
            context.push(enrimentContext);
        }
    }

    /**
     * 初始化过滤设备列表.
     */
    public void initFilterDeviceList() {

        // Collects the TV and PDA devices from the activity's LAN list into the lan_device child
        // list, replacing any earlier one.
        deviceLanFirendsList.clear();
        deviceLanFirendsList.addAll(initTVFilterLanDeviceList(mainActivity.myLocalLanList));

        List<BasePlayInfo> localDeviceList = new LinkedList<BasePlayInfo>();
        for (IgrsLanInfo ilf : deviceLanFirendsList) {
            localDeviceList.add(new DevicePlayerInfo(ilf.getServiceName(), ilf.getNickName(), null));
        }
        if (childData.get(resources.getString(R.string.lan_device)) != null) {
            childData.get(resources.getString(R.string.lan_device)).clear();
        }
        childData.put(resources.getString(R.string.lan_device), localDeviceList);
        exAdapter.notifyDataSetChanged();
    }

    /**
     * 过滤出电视和pda设备.
     *
     * @param copyList, firendsList
     */
    private List<IgrsLanInfo> initTVFilterLanDeviceList(List<IgrsLanInfo> copyList) {
        // Returns a new list of only the tv and pda entries, in the input order; an empty input
        // gives an empty list.
        List<IgrsLanInfo> tvList = new CopyOnWriteArrayList<IgrsLanInfo>();

        for (IgrsLanInfo tmp : copyList) {
            if (tmp.getDeviceType() == DeviceType.tv || tmp.getDeviceType() == DeviceType.pda) {
                tvList.add(tmp);
            }
        }
        return tvList;
    }

    @Override
    public void release() {
        // The group and child data are cleared before their references are dropped.
        expListView = null;
        exAdapter = null;
        groupData.clear();
        groupData = null;
        childData.clear();
        childData = null;
        result_list = null;
    }
}
