/*
 * Checks that the Parcelable beans passed over the binder come back with the same fields. Each
 * bean is written with writeToParcel, the parcel is rewound, and the class's CREATOR rebuilds a
 * new instance from it. Robolectric supplies a working Parcel on the JVM. Lists of ResourceInfo go
 * through writeTypedList and createTypedArrayList instead.
 */
package com.beltenor.base.parcelable;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.services.commend.CommonInfoRecommendBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What crosses the binder comes back field for field. */
@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

	private static Parcel written(android.os.Parcelable p) {
		Parcel parcel = Parcel.obtain();
		p.writeToParcel(parcel, 0);
		// Rewinding is required; without it createFromParcel would start reading at the end of the
		// written data.
		parcel.setDataPosition(0);
		return parcel;
	}

	@Test
	public void queryKeepsEveryField() {
		IgrsBaseQuery query = new IgrsBaseQuery();
		query.payload = "<user><currentUser>u</currentUser></user>";
		query.namespace = "ns";
		query.element = "query";
		query.from = "a@host/r";
		query.packetID = "id1";
		query.to = "b@host";
		// A null token must be restored as null, so the writer and reader have to handle a missing
		// string.
		query.token = null;
		query.type = 3;
		IgrsBaseQuery back = IgrsBaseQuery.CREATOR.createFromParcel(written(query));
		assertEquals(Arrays.asList(query.payload, "ns", "query", "a@host/r", "id1", "b@host", null),
				Arrays.asList(back.payload, back.namespace, back.element, back.from, back.packetID, back.to, back.token));
		assertEquals(3, back.type);
	}

	@Test
	public void commandBeanKeepsTargetNetworkAndCommand() {
		LanReferenceCmdInfoBean bean = new LanReferenceCmdInfoBean();
		bean.setTo("tv@host");
		bean.setCmdClass("input");
		bean.setCmdType("input");
		// An empty parameter must come back empty, a separate case from the null token above.
		bean.setCmdParam("");
		bean.setCmdCtrl("set");
		bean.setCmdValue("007");
		// The network type is an enum and must return as the same constant.
		bean.setNetworkType(BaseNetWorkInfoBean.NetworkType.INSIDE_LOCAL_RESOURCES);
		LanReferenceCmdInfoBean back = LanReferenceCmdInfoBean.CREATOR.createFromParcel(written(bean));
		assertEquals(Arrays.asList("tv@host", "input", "input", "", "set", "007"), Arrays.asList(back.getTo(),
				back.getCmdClass(), back.getCmdType(), back.getCmdParam(), back.getCmdCtrl(), back.getCmdValue()));
		assertEquals(BaseNetWorkInfoBean.NetworkType.INSIDE_LOCAL_RESOURCES, back.getNetworkType());
	}

	@Test
	public void pushBeanKeepsItsFilePassword() {
		CommonInfoRecommendBean bean = new CommonInfoRecommendBean();
		// Only password and target are compared; the play type is set but not checked.
		bean.setPlayType(IgrsType.FileType.video);
		bean.setPwd("film-pass");
		bean.setTo("tv");
		CommonInfoRecommendBean back = CommonInfoRecommendBean.CREATOR.createFromParcel(written(bean));
		assertEquals(Arrays.asList("film-pass", "tv"), Arrays.asList(back.getPwd(), back.getTo()));
	}

	/**
	 * A type written by ordinal and read by type value, or the reverse, would return a different
	 * constant wherever ordinal and value differ, which the two type assertions detect.
	 */
	@Test
	public void resourceListKeepsTypeByValueNotOrdinal() {
		List<ResourceInfo> list = new ArrayList<ResourceInfo>();
		// Spaces and a plus in name, path and URL must pass unchanged, since a parcel does no
		// encoding; the second item also sets the boolean flag to true.
		ResourceInfo song = new ResourceInfo("a b.mp3", "/share/a b.mp3", "http://h:10001/a+b.mp3", 1234L, false);
		song.setType(IgrsType.FileType.music);
		song.setTitle("a b");
		ResourceInfo all = new ResourceInfo("x", "/x", "u", 5L, true);
		all.setType(IgrsType.FileType.classics);
		list.add(song);
		list.add(all);
		Parcel parcel = Parcel.obtain();
		parcel.writeTypedList(list);
		parcel.setDataPosition(0);
		List<ResourceInfo> back = parcel.createTypedArrayList(ResourceInfo.CREATOR);
		assertEquals(2, back.size());
		assertEquals(Arrays.asList("a b.mp3", "/share/a b.mp3", "http://h:10001/a+b.mp3", "a b"),
				Arrays.asList(back.get(0).getName(), back.get(0).getPath(), back.get(0).getUrl(), back.get(0).getTitle()));
		assertEquals(1234L, back.get(0).getSize());
		assertEquals(IgrsType.FileType.music, back.get(0).getType());
		assertEquals(IgrsType.FileType.classics, back.get(1).getType());
	}
}
