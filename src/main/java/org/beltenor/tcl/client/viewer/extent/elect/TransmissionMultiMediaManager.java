/*
 * Sends a chosen resource to the device whose id is in MainActivity.deviceid by one of three
 * routes: a LAN message for shared files, a LAN player message for network resources, or the
 * provider service for bound remote devices. Resource fields come from a string map keyed by
 * title, gid, imgurl, cid and timestamp. All routes report to one Handler, either through a
 * Messenger wrapping it that is handed to the service, or through report() posting a result code
 * directly.
 */
package org.beltenor.tcl.client.viewer.extent.elect;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.LanReferenceCommonInfoBean;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;
import com.beltenor.base.services.lantransfer.IgrsBaseExporterLanService;

import java.util.Map;

import org.beltenor.tcl.client.activity.MainActivity;

/**
 * 把资源推送到选中的设备（MainActivity.deviceid）。
 * 结果码（2000 成功，2001 失败）放在arg1中发给resultHandler
 */
public class TransmissionMultiMediaManager {
	private IProviderExporterService providerService;
	private IgrsBaseExporterLanService lanService;
	private Handler resultHandler;

	public TransmissionMultiMediaManager(Context context, IProviderExporterService providerService,
			IgrsBaseExporterLanService lanService, Handler resultHandler) {
		this.providerService = providerService;
		this.lanService = lanService;
		this.resultHandler = resultHandler;
	}

	/**
	 * 局域网内的文件：gid为本机路径时由本机的文件服务提供，为地址时原样发送
	 */
	public void sendLanResourceToLanFriends(IgrsType.FileType fileType, IgrsType.DeviceType deviceType,
			Map<String, String> condtions) {
		LanReferenceCommonInfoBean resource = new LanReferenceCommonInfoBean();
		resource.setTo(MainActivity.deviceid);
		resource.setTitle(condtions.get("title"));
		resource.setAddress(condtions.get("gid"));
		resource.setOffset("0");
		resource.setFileSuffixType(String.valueOf(fileType.getTypeValue()));
		// A gid beginning with "/" is a path on this device, for example /sdcard/a.mp4, and is
		// sent as INSIDE_LOCAL_RESOURCES; anything else, such as an http address, goes as
		// LANNETWORK. gid must be present, since this line runs before the try block.
		resource.setNetworkType(condtions.get("gid").startsWith("/") ? BaseNetWorkInfoBean.NetworkType.INSIDE_LOCAL_RESOURCES
				: BaseNetWorkInfoBean.NetworkType.LANNETWORK);
		try {
			int ret = lanService.sendLanCommonMessage(resource, new Messenger(resultHandler));
			// Only a rejected send is reported here; an accepted one is left to whatever the
			// service sends through the Messenger.
			if (ret != IgrsRet.IGRS_RET_OK) {
				report(ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
			report(IgrsRet.IGRS_RET_FAIL);
		}
	}

	/**
	 * 网络资源推送到局域网设备
	 */
	public void sendNetResourceToLanFriends(IgrsType.FileType fileType, Map<String, String> condtions) {
		try {
			// Only an exception produces a report from this method.
			lanService.sendLanDevicePlayerMessage(toBean(fileType, condtions), new Messenger(resultHandler));
		} catch (Exception e) {
			e.printStackTrace();
			report(IgrsRet.IGRS_RET_FAIL);
		}
	}

	/**
	 * 网络资源经服务器推送到绑定的设备
	 */
	public void sendNetResourceToNetFriends(IgrsType.FileType fileType, Map<String, String> condtions) {
		try {
			CommonInfoRecommendBean bean = toBean(fileType, condtions);
			// This route passes no Messenger, so the service's return code, success or not, is
			// posted by report().
			report(providerService.videoRecommendToThirdPart(MainActivity.deviceid, bean.payloadToXML(), bean.getNamespace()));
		} catch (Exception e) {
			e.printStackTrace();
			report(IgrsRet.IGRS_RET_FAIL);
		}
	}

	/**
	 * Both network routes build the same bean, with filesize always "0". A missing timestamp
	 * becomes 0, while a non-numeric one throws NumberFormatException, which the callers' catch
	 * turns into IGRS_RET_FAIL.
	 */
	private CommonInfoRecommendBean toBean(IgrsType.FileType fileType, Map<String, String> condtions) {
		CommonInfoRecommendBean bean = new CommonInfoRecommendBean();
		bean.setReceiveDeviceId(MainActivity.deviceid);
		bean.setPlayType(fileType);
		bean.setTitle(condtions.get("title"));
		bean.setImgurl(condtions.get("imgurl"));
		bean.setCid(condtions.get("cid"));
		bean.setGid(condtions.get("gid"));
		bean.setFilesize("0");
		bean.setTimestamp(condtions.get("timestamp") == null ? 0 : Long.parseLong(condtions.get("timestamp")));
		return bean;
	}

	/**
	 * Posts a message with what 0, the code in arg1 and arg2 0; it is handled on the thread that
	 * owns resultHandler's looper.
	 */
	private void report(int result) {
		resultHandler.obtainMessage(0, result, 0).sendToTarget();
	}
}
