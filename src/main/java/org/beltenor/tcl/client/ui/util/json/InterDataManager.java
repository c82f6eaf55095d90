/*
 * Builds request bodies by filling placeholders in InterURLManager templates, posts them to
 * hw_url, and hands the XML to the common-data parser. As a side effect, film, search and related
 * listings fill shareViewCollections.hsm with Media keyed by id. getDiversityInfo then reads
 * episodes from that map, so an id must have appeared in a listing parsed earlier.
 * getDiversityInfo also sets shareViewCollections.hasNextPage for the caller's paging.
 */
package org.beltenor.tcl.client.ui.util.json;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.beltenor.tcl.client.ui.util.json.entity.ChannelCommon;
import org.beltenor.tcl.client.ui.util.json.entity.Diversity;
import org.beltenor.tcl.client.ui.util.json.entity.DownUrl;
import org.beltenor.tcl.client.ui.util.json.entity.Media;
import org.beltenor.tcl.client.ui.util.json.entity.RelateMovieInfo;
import org.beltenor.tcl.client.ui.util.json.entity.SearchInfo;
import org.beltenor.tcl.client.util.HttpConnectUtil;
import org.beltenor.tcl.client.viewer.operator.InterURLManager;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;
import org.beltenor.tcl.client.viewer.pages.PageWithData;

public class InterDataManager {
	private IHisenseInterNetCommonData iHisenseInterNetCommonData = new HisenseInterNetCommonDataImpl();
	private ShareListCollections shareViewCollections = null;
	public InterDataManager(){
		super();
		shareViewCollections = ShareListCollections.getInstance(null);
	}
	// 获取影片栏目列表
	public List<ChannelCommon> getCommonCategoryInfo() {
		return iHisenseInterNetCommonData.getCommonCategoryInfo();
	}

	public List<SearchInfo> getFilmInfo(PageWithData pageWithData,int pageCount) {
		String url = InterURLManager.hw_url.toString();
		String value = InterURLManager.hw_valueLable.toString();
		// The page number comes from the page object, the page size from pageCount, and the
		// category from the shared labelID.
		value = value.replaceAll("#currentPage#", String.valueOf(pageWithData.getCurrentPage()));
		value = value.replaceAll("#pageCount#", String.valueOf(pageCount));
		value = value.replaceAll("#labelID#", this.shareViewCollections.labelID);
		String xml = HttpConnectUtil.getResponse(url,value);
		return iHisenseInterNetCommonData.getMediaList(xml,shareViewCollections);
	}
	
	public List<SearchInfo> getSearchList(String keyword,PageWithData pageWithData,int pageCount) {
		String url = InterURLManager.hw_url.toString();
		String value = InterURLManager.hw_valueKey.toString();
		value = value.replaceAll("#currentPage#", String.valueOf(pageWithData.getCurrentPage()));
		// 关键字按字面替换，避免其中的$或\被当作正则替换符
		value = value.replaceAll("#pageCount#", String.valueOf(pageCount)).replaceAll("#keyword#", Matcher.quoteReplacement(keyword));
		String xml = HttpConnectUtil.getResponse(url,value);
		return iHisenseInterNetCommonData.getMediaList(xml,shareViewCollections);
	}
	
	public List<Diversity> getDiversityInfo(String id,int startPage,int pageCount){
		List<Diversity> ldiv = new ArrayList<Diversity>();
		Media media = shareViewCollections.hsm.get(id);
		// Each page holds pageCount-1 episodes. With startPage 2 and pageCount 11, start is 10 and
		// end is 20, so subList returns indexes 10 to 19.
		int start = (startPage-1)*(pageCount-1);
		int end = start + (pageCount-1);
		List<DownUrl> ld = media.getDown().getList();
		List<DownUrl> ldu = new ArrayList<DownUrl>();
		ldu.clear();
		// A list that fits in one page, measured with the shared pageCount rather than the
		// parameter, is returned whole and hasNextPage is cleared.
		if(ld.size()<=shareViewCollections.pageCount-1){
			shareViewCollections.hasNextPage = false;
			ldu.addAll(ld);
		}else{
			// When end is at most size-1, an episode exists at index end, so another page follows.
			// With 25 episodes and pageCount 11, page 2 ends at 20 and sets hasNextPage; page 3
			// takes indexes 20 to 24 and clears it.
			if(end<=ld.size()-1){
				shareViewCollections.hasNextPage = true;
				ldu.addAll(ld.subList(start, end));
			}else{
				shareViewCollections.hasNextPage = false;
				ldu.addAll(ld.subList(start, ld.size()));
			}
		}
		for(DownUrl du : ldu){
			// Each episode becomes a Diversity titled with the media title plus its ci value,
			// reusing the media's poster, director, actors and description.
			Diversity div = new Diversity(media.getId(),media.getTitle()+" "+du.getCi(),du.getId(),
					du.getCi(),du.getLength(),media.getId(),
					media.getSmallUrl(),du.getUrl()
					,media.getInformation().getDirector()
					,media.getInformation().getActors(),media.getDesc(),"");
			ldiv.add(div);
		}
		return ldiv;
	}

	// 相关影片：节目源按影片id给出其他影片，视频id和播放地址取各自的第一集
	public List<RelateMovieInfo> getRelateMovieList(String id) {
		String value = InterURLManager.hw_valueRelate.toString().replaceAll("#mediaID#", Matcher.quoteReplacement(id));
		String xml = HttpConnectUtil.getResponse(InterURLManager.hw_url.toString(), value);
		List<RelateMovieInfo> list = new ArrayList<RelateMovieInfo>();
		// Parsing the response stores each related media in hsm, so the lookup by si.getId() finds
		// the Media just built.
		for (SearchInfo si : iHisenseInterNetCommonData.getMediaList(xml, shareViewCollections)) {
			Media media = shareViewCollections.hsm.get(si.getId());
			DownUrl first = media.getDown().getList().get(0);
			list.add(new RelateMovieInfo(media.getId(), media.getTitle(), media.getSmallUrl(),
					media.getInformation().getDirector(), media.getInformation().getActors(),
					media.getInformation().getArea(), first.getLength(), media.getDesc(), first.getId(), first.getUrl()));
		}
		return list;
	}
}
