/*
 * Contract for loading channel categories and for parsing a media-listing XML into SearchInfo
 * entries while filling the shared Media map.
 */
package org.beltenor.tcl.client.ui.util.json;

import java.util.List;

import org.beltenor.tcl.client.ui.util.json.entity.ChannelCommon;
import org.beltenor.tcl.client.ui.util.json.entity.SearchInfo;
import org.beltenor.tcl.client.viewer.operator.ShareListCollections;

public interface IHisenseInterNetCommonData {
	public List<ChannelCommon> getCommonCategoryInfo();
	public List<SearchInfo> getMediaList(String xmlStr,ShareListCollections shareViewCollections);
}
