/*
 * Checks that each LAN packet extension survives a write-then-parse cycle. An extension is added
 * to a Smack Message and the message is serialized with toXML, optionally with whitespace spliced
 * between every pair of adjacent tags. PacketParserUtils then parses it back and hands the
 * extension element to the provider registered for its element name and namespace. The received
 * helpers are the single path for that cycle and assert that exactly one extension returns, so
 * each test only compares fields. Bookmarks skip the message and go straight through
 * BookMarkProvider and BookMarkInfo.fromXML.
 */
package com.beltenor.base.pakects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltenor.base.android.bookmark.BookMarkInfo;
import com.beltenor.base.android.bookmark.BookMarkProvider;
import com.beltenor.base.android.bookmark.GetBookMark;
import com.beltenor.base.android.util.IgrsNameSpace;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.packet.IgrsLanExtProvider;
import com.beltenor.base.lan.packet.IgrsLanTvCommandExt;
import com.beltenor.base.lan.packet.ResourceReplyExt;
import com.beltenor.base.lan.packet.ResourceRequestExt;
import com.beltenor.base.pakects.extensions.RequestTVInfoExt;
import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.providers.tvs.TvInfoReadExtensionProvider;
import com.beltenor.base.util.IgrsTag;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/** What a packet writes is what its provider reads back, as a LAN peer receives it. */
public class WireRoundTripTest {

	/**
	 * Runs once before any test; ProviderManager is a process-wide singleton, so these
	 * registrations hold for every parse in this class.
	 */
	@BeforeClass
	public static void registerProvider() {
		// Element "query" under the IGRS extension namespace goes to IgrsLanExtProvider; without
		// it Smack falls back to a generic extension and the casts in the tests would fail.
		ProviderManager.getInstance().addExtensionProvider("query", IgrsNameSpace.XmlnsExtension, new IgrsLanExtProvider());
		// The TV-info packet uses the same element name but the GET_TV_INFO tag as its namespace,
		// so it needs its own provider entry.
		ProviderManager.getInstance().addExtensionProvider("query", IgrsTag.GET_TV_INFO, new TvInfoReadExtensionProvider());
	}

	/**
	 * Builds a namespace-aware pull parser over the string and advances once, so it returns
	 * positioned on the root START_TAG, where parseMessage and the bookmark parsers expect to
	 * begin.
	 */
	private static XmlPullParser parserAt(String xml) throws Exception {
		XmlPullParser parser = new MXParser();
		// Providers are looked up by the namespace the parser reports; with namespace processing
		// off no namespace is reported and no registered provider would match.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(xml));
		parser.next();
		return parser;
	}

	/** Sends the extension in a message and reads the message back as the LAN receiver does. */
	private static PacketExtension received(PacketExtension sent) throws Exception {
		// An empty separator leaves the serialized XML unchanged.
		return received(sent, "");
	}

	/** The same, with the given text (such as a line break) between the elements. */
	private static PacketExtension received(PacketExtension sent, String between) throws Exception {
		Message message = new Message("tv");
		message.addExtension(sent);
		// Every "><" boundary gets the separator inserted, so with a line break the parser meets
		// whitespace-only text between all elements, including inside the extension, and providers
		// must skip it to read the same values.
		Message back = (Message) PacketParserUtils.parseMessage(parserAt(message.toXML().replace("><", ">" + between + "<")));
		// Exactly one extension must come back, the one that was added.
		assertEquals(1, back.getExtensions().size());
		return back.getExtensions().iterator().next();
	}

	/**
	 * Each of the four LAN extensions is sent with a line break and indentation between every
	 * element, and its key fields must read back unchanged.
	 */
	@Test
	public void packetsWithLineBreaksBetweenElementsAreReadWhole() throws Exception {
		IgrsLanTvCommandExt cmd = (IgrsLanTvCommandExt) received(new IgrsLanTvCommandExt("input", "input", "12", "set", "007"), "\n  ");
		assertEquals("007", cmd.getCmdValue());
		ResourceMultiMediaPacketExtension push = new ResourceMultiMediaPacketExtension();
		push.setTitle("film");
		push.setGid("http://h/film.mp4");
		push.setOffset("30");
		// The type travels as the string form of the enum's numeric type value, and getFileType
		// maps it back to the enum, so the assertion compares against FileType.video itself.
		push.setType(String.valueOf(IgrsType.FileType.video.getTypeValue()));
		ResourceMultiMediaPacketExtension pushed = (ResourceMultiMediaPacketExtension) received(push, "\n  ");
		assertEquals(Arrays.asList("film", "http://h/film.mp4", "30", IgrsType.FileType.video),
				Arrays.asList(pushed.getTitle(), pushed.getGid(), pushed.getOffset(), pushed.getFileType()));
		ResourceRequestExt request = new ResourceRequestExt();
		request.setCurrentPage(2);
		request.setPageSize(10);
		request.setFilter("mp3");
		ResourceRequestExt req = (ResourceRequestExt) received(request, "\n  ");
		assertEquals(Arrays.asList(2, 10, "mp3"), Arrays.asList(req.getCurrentPage(), req.getPageSize(), req.getFilter()));
		ResourceReplyExt reply = new ResourceReplyExt();
		// Two pictures make the reply a list; checking the second URL shows the provider reads
		// past the first entry instead of stopping after it.
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			ResourceInfo pic = new ResourceInfo(name, name, "http://h/" + name, 1L, false);
			pic.setType(IgrsType.FileType.pic);
			reply.addResourceInfo(pic);
		}
		List<ResourceInfo> list = ((ResourceReplyExt) received(reply, "\n  ")).getResourceList();
		assertEquals(2, list.size());
		assertEquals("http://h/b.jpg", list.get(1).getUrl());
	}

	@Test
	public void tvCommandArrivesAsTheCommandSent() throws Exception {
		// The command value contains an ampersand, which must be escaped on write and restored on
		// read for all five fields to compare equal.
		PacketExtension back = received(new IgrsLanTvCommandExt("input", "input", "12", "set", "0&7"));
		assertTrue(back instanceof IgrsLanTvCommandExt);
		IgrsLanTvCommandExt cmd = (IgrsLanTvCommandExt) back;
		assertEquals(Arrays.asList("input", "input", "12", "set", "0&7"),
				Arrays.asList(cmd.getCmdClass(), cmd.getCmdType(), cmd.getCmdParam(), cmd.getCmdCtrl(), cmd.getCmdValue()));
	}

	@Test
	public void tvInfoWithLineBreaksArrivesWhole() throws Exception {
		// RequestTVInfoExt is checked through its re-serialized XML rather than getters; each
		// expected element must appear in it, and the failure message names the missing one.
		RequestTVInfoExt info = new RequestTVInfoExt();
		info.setFileType("tv");
		info.setUrl("http://127.0.0.2/info");
		info.setClientVersion("2.1");
		PacketExtension back = received(info, "\n  ");
		assertTrue(back instanceof RequestTVInfoExt);
		for (String part : new String[] { "<type>tv</type>", "<url>http://127.0.0.2/info</url>", "<clientVersion>2.1</clientVersion>" })
			assertTrue(part, back.toXML().contains(part));
	}

	@Test
	public void pushedResourceKeepsUrlOffsetAndType() throws Exception {
		ResourceMultiMediaPacketExtension push = new ResourceMultiMediaPacketExtension();
		// The title and the query string carry ampersands and the path a percent escape; the
		// ampersands must be unescaped while the percent sequence comes back as is, not decoded.
		push.setTitle("Tom & Jerry");
		push.setGid("http://127.0.0.1:10001/outer/a%20b.mp4?x=1&y=2");
		push.setOffset("30");
		push.setType(String.valueOf(IgrsType.FileType.video.getTypeValue()));
		ResourceMultiMediaPacketExtension back = (ResourceMultiMediaPacketExtension) received(push);
		assertEquals("Tom & Jerry", back.getTitle());
		assertEquals("http://127.0.0.1:10001/outer/a%20b.mp4?x=1&y=2", back.getGid());
		assertEquals("30", back.getOffset());
		assertEquals(IgrsType.FileType.video, back.getFileType());
	}

	@Test
	public void resourceRequestAndReplyKeepTheirFields() throws Exception {
		ResourceRequestExt request = new ResourceRequestExt();
		request.setCurrentPage(2);
		request.setPageSize(10);
		request.setType(String.valueOf(IgrsType.FileType.music.getTypeValue()));
		// The filter is a comma-separated list and must come back as one string.
		request.setFilter("mp3,wav");
		ResourceRequestExt req = (ResourceRequestExt) received(request);
		assertEquals(2, req.getCurrentPage());
		assertEquals(10, req.getPageSize());
		assertEquals(IgrsType.FileType.music, req.getFileType());
		assertEquals("mp3,wav", req.getFilter());

		ResourceReplyExt reply = new ResourceReplyExt();
		// An ampersand in the name and a percent-encoded ampersand in the URL keep XML escaping
		// and URL encoding apart: the name returns with a plain ampersand while the URL keeps its
		// %26.
		ResourceInfo pic = new ResourceInfo("a&b.jpg", "a&b.jpg", "http://h:1/a%26b.jpg", 42L, false);
		pic.setType(IgrsType.FileType.pic);
		ResourceInfo song = new ResourceInfo("s.mp3", "s.mp3", "http://h:1/s.mp3", 7L, false);
		song.setType(IgrsType.FileType.music);
		// Adds both entries in one call; order is preserved, so index 0 is the picture and index 1
		// the song.
		reply.addResourceAllInfo(Arrays.asList(pic, song));
		List<ResourceInfo> list = ((ResourceReplyExt) received(reply)).getResourceList();
		assertEquals(2, list.size());
		assertEquals("a&b.jpg", list.get(0).getName());
		assertEquals("http://h:1/a%26b.jpg", list.get(0).getUrl());
		assertEquals(42L, list.get(0).getSize());
		assertEquals(IgrsType.FileType.pic, list.get(0).getType());
		assertEquals(IgrsType.FileType.music, list.get(1).getType());
	}

	@Test
	public void bookmarkListComesBackWhole() throws Exception {
		// Bookmarks are IQ children, not message extensions, so their child element XML is parsed
		// directly by BookMarkProvider.parseIQ.
		GetBookMark sent = new GetBookMark();
		sent.setType(IQ.Type.RESULT);
		for (String id : new String[] { "43", "44" }) {
			BookMarkInfo b = new BookMarkInfo();
			b.setId(id);
			// Angle brackets in the title must be escaped on write and restored on read.
			b.setTitle("Film " + id + " <HD>");
			b.setGid("http://feed/" + id);
			b.setTimestamp(120);
			b.setContentProvider("cp" + id);
			// The test expects two entries back, so each setBookmark call must append rather than
			// replace.
			sent.setBookmark(b);
		}
		// getChildElementXML yields only the child element, so the parser starts on it, as parseIQ
		// expects.
		XmlPullParser parser = parserAt(sent.getChildElementXML());
		List<BookMarkInfo> back = ((GetBookMark) new BookMarkProvider().parseIQ(parser)).getBookmarkList();
		assertEquals(2, back.size());
		assertEquals("44", back.get(1).getId());
		assertEquals("Film 44 <HD>", back.get(1).getTitle());
		assertEquals("http://feed/44", back.get(1).getGid());
		assertEquals(120, back.get(1).getTimestamp());
		assertEquals("cp44", back.get(1).getContentProvider());
		// One bookmark reads back its own XML too.
		BookMarkInfo one = new BookMarkInfo();
		// A single bookmark's payloadToXML is fed to fromXML on a fresh instance, covering the
		// per-item parser apart from the list parser.
		one.fromXML(parserAt(back.get(1).payloadToXML()));
		assertEquals("Film 44 <HD>", one.getTitle());
		assertEquals("cp44", one.getContentProvider());
	}
}
