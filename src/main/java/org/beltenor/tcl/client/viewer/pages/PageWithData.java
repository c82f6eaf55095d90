/*
 * Keeps the paging state of a list (current page and page size) and draws the current page into
 * the activity's result_list DragListView. The ShareListCollections passed to the constructor is
 * shared state: it holds the display type, the previous and next page views, the hasNextPage flag
 * and a cached item click listener. Callers fill detail_list through getDetail_list or
 * setMusVedPages, and setCalculatorDetailsPages turns those entities into ImageAndText rows and
 * picks an adapter. The page counter is moved with the add…Action methods, and the position
 * helpers turn a clicked row into an index across all pages. setSharePages caches the click
 * listener that setMusVedPages later installs, so it needs to run first.
 */
package org.beltenor.tcl.client.viewer.pages;

import android.widget.SimpleAdapter;

import com.beltenor.base.android.util.BaseEntity;
import com.beltenor.base.android.util.IgrsType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.beltenor.tcl.client.activity.MainActivity;
import org.beltenor.tcl.client.activity.R;
import org.beltenor.tcl.client.ui.adapter.ImageAndText;
import org.beltenor.tcl.client.ui.adapter.LocalFileAdapter;
import org.beltenor.tcl.client.ui.adapter.ResultAdapter;
import org.beltenor.tcl.client.ui.util.json.entity.Diversity;
import org.beltenor.tcl.client.ui.util.json.entity.SearchInfo;
import org.beltenor.tcl.client.ui.widget.DragListView;
import org.beltenor.tcl.client.viewer.operator.DisplayType;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;

/***
 * 记录视频，音乐，图片每页显示的详细列表
 *
 */
public class PageWithData implements Serializable {
    private static final long serialVersionUID = 3587535331213387673L;
    private int currentPage;
    private ShareListCollections shareViewCollections = null;
    private int onePageSize = 0;
    /**
     * The same list instance is returned by getDetail_list and is cleared and refilled by
     * setMusVedPages, so any caller holding it sees each refill.
     */
    private List<BaseEntity> detail_list = new LinkedList<BaseEntity>();
    private IgrsType.FileType fileType;
    private boolean pageUpdateEveryOne;//页码变更时，是否每页只更新一条记录

    public PageWithData(int currentPage, int onePageSize, ShareListCollections shareViewCollections) {
        this.currentPage = currentPage;
        this.onePageSize = onePageSize;
        this.shareViewCollections = shareViewCollections;
    }

    public int getOnePageSize() {
        return onePageSize;
    }

    public IgrsType.FileType getFileType() {
        return fileType;
    }

    public void setFileType(IgrsType.FileType fileType) {
        this.fileType = fileType;
    }

    public List<BaseEntity> getDetail_list() {
        return detail_list;
    }

    /***
     * 当前页码
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /***
     * 下一页要显示对象的最大起始数
     */
    public int nextPagesCount() {
        // Example: currentPage 2 and onePageSize 10 give 2*10+10 = 30.
        return (currentPage * onePageSize + onePageSize);//本页面的第一个记录开始，然后对应下一页面。
    }

    /***
     * 上一页要显示对象的起始数
     */
    public int prevoiusPagesCount() {
        // Example: currentPage 2 and onePageSize 10 give 20-10 = 10; page 1 gives 0, and page 0
        // gives -10.
        return (currentPage * onePageSize - onePageSize);
    }

    /***
     * 重置分页对象，恢复默认初始值
     */
    public void resetComputer(int pageCount) {
        // onePageSize and detail_list are kept. Clearing fileType makes setCalculatorDetailsPages
        // fall back to the plain LocalFileAdapter, and clearing pageUpdateEveryOne brings back the
        // page offset in getViewPicPosition.
        this.currentPage = pageCount;
        fileType = null;
        pageUpdateEveryOne = false;
    }

    public void setPageUpdateEveryOne(boolean pageUpdateEveryOne) {
        this.pageUpdateEveryOne = pageUpdateEveryOne;
    }

    /**
     * Treats position as 1-based. With pageUpdateEveryOne set it is only shifted by one; otherwise
     * the offset of earlier pages is added. Example: page 3, size 10, position 4 gives 20+3 = 23.
     */
    public int getViewPicPosition(int position) {
        //图片浏览时索引
        return pageUpdateEveryOne ? position - 1 : (currentPage - 1) * onePageSize + position - 1;//点击位置向左偏移一位
    }

    /***
     * 当前页码增加1的处理动作
     */
    public void addNextCalculatorPagesAction() {
        currentPage += 1;
    }

    /***
     * 当前页面减1的处理动作
     */
    public void addPastCalculatorPagesAction() {
        // Keeps the counter from going below 0; a negative value is also pulled back to 0.
        if (currentPage > 0) {
            currentPage = currentPage - 1;
        } else {
            currentPage = 0;
        }
    }

    /***
     * 获取当前页第一条记录的位置
     */
    public int getStartPosition() {
        // Example: page 1 gives 0, and page 3 with size 10 gives 20.
        return (currentPage - 1) * onePageSize;//第一页的数据为1，走listview 下标，需要减一
    }

    /**
     * Builds one ImageAndText row per entity in detail_list, sets whether the list can be dragged,
     * picks the adapter by display type and file type, and then shows or hides the previous and
     * next views for the current page.
     */
    public void setCalculatorDetailsPages(DisplayType displayType, MainActivity activity) {
        shareViewCollections.setDisplayType(displayType);
        if (detail_list != null) {

            List<ImageAndText> itemList = new ArrayList<ImageAndText>();
            for (int i = 0; i < detail_list.size(); i++) {
                // Null entries are skipped, so a row's index in itemList can be lower than its
                // index in detail_list.
                if (detail_list.get(i) != null) {

                    ImageAndText iat = null;
                    // Only these display types use the entity's own address; every other type gets
                    // the shared address_url with empty info and score.
                    if (DisplayType.MV_TV_LIST == displayType || DisplayType.REFERENCE_LIST == displayType || DisplayType.SERACH_MOVIE == displayType || DisplayType.LOCAL_PIC_TRANSFER == displayType || DisplayType.MV_DEEP_TV_LIST == displayType) {

                        String inf = "";
                        String score = "";
                        String address = detail_list.get(i).getAddress();
                        // Movie types read the description and score from a SearchInfo. A
                        // Diversity supplies its icon path and description with a fixed score of
                        // "0", and any other entity gets the shared address. REFERENCE_LIST and
                        // LOCAL_PIC_TRANSFER keep the entity address with empty info and score.
                        if (displayType == DisplayType.MV_TV_LIST || displayType == DisplayType.SERACH_MOVIE || DisplayType.MV_DEEP_TV_LIST == displayType) {
                            if (detail_list.get(i) instanceof SearchInfo) {
                                inf = ((SearchInfo) detail_list.get(i)).getTvDesc();
                                score = ((SearchInfo) detail_list.get(i)).getScore();
                            } else if (detail_list.get(i) instanceof Diversity) {
                                address = ((Diversity) detail_list.get(i)).getIcon_path();
                                inf = ((Diversity) detail_list.get(i)).getDesc();
                                score = "0";
                            } else {
                                address = shareViewCollections.getAddress_url();
                            }
                        }
                        iat = new ImageAndText(address, detail_list.get(i).getTitle(), inf, score);//电影的描述显示
                    } else {
                        iat = new ImageAndText(shareViewCollections.getAddress_url(), detail_list.get(i).getTitle(), "", "");
                    }
                    itemList.add(iat);
                }

            }
            DragListView list = (DragListView) activity.findViewById(R.id.result_list);
            // Only the display types listed here make the list draggable.
            if (DisplayType.LAN_PIC_TRANSFER == displayType || DisplayType.REFERENCE_LIST_TELPLAY_BLOW_LEVAL == displayType || DisplayType.REFERENCE_LIST_BLOW_LEVAL == displayType || DisplayType.LOCAL_SHARE_RESORCE == displayType || DisplayType.LOCAL_PIC_TRANSFER == displayType || DisplayType.MV_DEEP_TV_LIST == displayType || DisplayType.REFERENCE_LIST_BLOW_LEVAL == displayType) {//设置可以拖动列表
                list.setDragable(true);
            } else {
                list.setDragable(false);
            }
            // These defaults are overwritten below when currentPage is 1 or more; on page 0 or
            // lower both views stay at 45.
            shareViewCollections.getPrvView().setHeight(45);
            shareViewCollections.getNextView().setHeight(45);

            // Movie types use ResultAdapter. Other types use LocalFileAdapter with an icon for
            // music, video or picture, or the adapter without an icon when fileType is null. A
            // non-null fileType other than these three leaves the adapter null.
            if (DisplayType.MV_TV_LIST == displayType || DisplayType.SERACH_MOVIE == displayType || DisplayType.MV_DEEP_TV_LIST == displayType) {
                ResultAdapter listItemAdapter = new ResultAdapter(activity, itemList, list);
                list.setAdapter(listItemAdapter);
            } else {
                LocalFileAdapter listItemAdapter = null;
                if (fileType != null) {
                    if (fileType == IgrsType.FileType.music) {
                        listItemAdapter = new LocalFileAdapter(activity, itemList, list, com.beltenor.base.R.drawable.button_indicator_next);
                    } else if (fileType == IgrsType.FileType.video) {
                        listItemAdapter = new LocalFileAdapter(activity, itemList, list, R.drawable.video);
                    } else if (fileType == IgrsType.FileType.pic) {
                        listItemAdapter = new LocalFileAdapter(activity, itemList, list, R.drawable.image);

                    }
                } else {
                    listItemAdapter = new LocalFileAdapter(activity, itemList, list);
                }
                list.setAdapter(listItemAdapter);
            }
            // The first page hides the previous view; on any page the next view is shown only when
            // hasNextPage is set.
            if (currentPage == 1) {
                shareViewCollections.getPrvView().setHeight(0);
                if (shareViewCollections.hasNextPage) {
                    shareViewCollections.getNextView().setHeight(45);
                } else {
                    shareViewCollections.getNextView().setHeight(0);
                }

            } else if (currentPage > 1) {//不是第一页则显示前往链接
                shareViewCollections.getPrvView().setHeight(45);
                if (shareViewCollections.hasNextPage) {
                    shareViewCollections.getNextView().setHeight(45);
                } else {
                    shareViewCollections.getNextView().setHeight(0);
                }
            }
        }
    }

    /***
     * 刷新显示本界面列表
     */
    public void setSharePages(MainActivity activity) {
        // Shows the top share menu of three fixed folder rows with no paging. The list's current
        // click listener is saved on the first call only, so later calls and setMusVedPages reuse
        // that same listener.
        shareViewCollections.setDisplayType(DisplayType.LOCAL_SHARE_RESORCE);
        DragListView list = (DragListView) activity.findViewById(R.id.result_list);
        if (shareViewCollections.onItemClickListener == null) {
            shareViewCollections.onItemClickListener = list.getOnItemClickListener();
        }
        list.setOnItemClickListener(shareViewCollections.onItemClickListener);
        list.setDragable(false);
        List<ImageAndText> itemList = new ArrayList<ImageAndText>();
        // Row order is picture, music, video (indexes 0, 1, 2); the address is empty because
        // folder rows use the adapter's folder icon.
        ImageAndText pic = new ImageAndText("", activity.getResources().getString(R.string.picture), "", "");
        ImageAndText audio = new ImageAndText("", activity.getResources().getString(R.string.music), "", "");
        ImageAndText vedio = new ImageAndText("", activity.getResources().getString(R.string.vedio), "", "");
        itemList.add(pic);
        itemList.add(audio);
        itemList.add(vedio);
        // Both paging views are hidden because the menu fits on a single page.
        shareViewCollections.getNextView().setHeight(0);
        shareViewCollections.getPrvView().setHeight(0);
        LocalFileAdapter listItemAdapter = new LocalFileAdapter(activity, itemList, list, R.drawable.folder);
        list.setAdapter(listItemAdapter);
    }

    /**
     * Replaces detail_list with the given entities, stores fileType, and builds rows from each
     * entity's address and title, with no description or score.
     */
    public void setMusVedPages(String title_share
            , List<? extends BaseEntity> list,
                               IgrsType.FileType fileType,
                               DisplayType displayType,
                               MainActivity activity
    ) {

        shareViewCollections.setDisplayType(displayType);
        this.fileType = fileType;
        detail_list.clear();
        detail_list.addAll(list);
        List<ImageAndText> itemList = new ArrayList<ImageAndText>();
        for (int i = 0; i < list.size(); i++) {
            ImageAndText iat = new ImageAndText(list.get(i).getAddress(), list.get(i).getTitle(), "", "");
            itemList.add(iat);
        }
        DragListView list1 = (DragListView) activity.findViewById(R.id.result_list);
        // Installs the listener cached by setSharePages; it is null if that method has not run on
        // this shared collection.
        list1.setOnItemClickListener(shareViewCollections.onItemClickListener);
        shareViewCollections.getPrvView().setHeight(45);
        shareViewCollections.getNextView().setHeight(45);
        LocalFileAdapter listItemAdapter = null;
        // The adapter icon follows fileType; a type other than music, video or picture leaves the
        // adapter null.
        if (fileType == IgrsType.FileType.music) {
            listItemAdapter = new LocalFileAdapter(activity, itemList, list1, com.beltenor.base.R.drawable.button_indicator_next);
            if (DisplayType.LOCAL_SHARE_RESORCE == displayType || DisplayType.LOCAL_PIC_TRANSFER == displayType || DisplayType.LAN_PIC_TRANSFER == displayType) {
                list1.setDragable(true);
            }
        } else if (fileType == IgrsType.FileType.video) {
            listItemAdapter = new LocalFileAdapter(activity, itemList, list1, R.drawable.video);
            if (DisplayType.LOCAL_SHARE_RESORCE == displayType || DisplayType.LOCAL_PIC_TRANSFER == displayType || DisplayType.LAN_PIC_TRANSFER == displayType) {
                list1.setDragable(true);
            }
        } else if (fileType == IgrsType.FileType.pic) {
            if (DisplayType.LOCAL_SHARE_RESORCE == displayType || DisplayType.LOCAL_PIC_TRANSFER == displayType || DisplayType.LAN_PIC_TRANSFER == displayType) {
                list1.setDragable(true);
            }
            listItemAdapter = new LocalFileAdapter(activity, itemList, list1, R.drawable.image);
        }
        // This call runs whatever the display type, so the list ends up draggable even when the
        // checks above did not match.
        list1.setDragable(true);
        // Same page rule as in setCalculatorDetailsPages: the previous view is hidden on page 1,
        // and the next view follows hasNextPage.
        if (currentPage == 1) {
            shareViewCollections.getPrvView().setHeight(0);
            if (shareViewCollections.hasNextPage) {
                shareViewCollections.getNextView().setHeight(45);
            } else {
                shareViewCollections.getNextView().setHeight(0);
            }
        } else if (currentPage > 1) {
            shareViewCollections.getPrvView().setHeight(45);
            if (shareViewCollections.hasNextPage) {
                shareViewCollections.getNextView().setHeight(45);
            } else {
                shareViewCollections.getNextView().setHeight(0);
            }
        }
        // The adapter is set after the view heights, and the list then shows the rows built above.
        list1.setAdapter(listItemAdapter);
    }

    /***
     * 排行页面列表，显示空列表并隐藏翻页按钮
     */
    public void setRankPages(MainActivity activity) {

        // Maps the "ItemImage" and "ItemTitle" keys to the image and title views of the
        // servicemonitor layout. listItem is left empty, so the list shows no rows.
        String[] from = new String[]{"ItemImage", "ItemTitle"};
        int[] to = new int[]{R.id.image, R.id.title};
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        SimpleAdapter listItemAdaptor = new SimpleAdapter(activity, listItem, com.beltenor.base.R.layout.servicemonitor, from, to);
        //添加并且显示
        DragListView list = (DragListView) activity.findViewById(R.id.result_list);
        list.setDragable(false);
        // Both paging views are hidden because an empty list has no pages to move through.
        shareViewCollections.getPrvView().setHeight(0);
        shareViewCollections.getNextView().setHeight(0);
        list.setAdapter(listItemAdaptor);

    }
}
