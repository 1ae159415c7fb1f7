/*
 * Runs the data rules that the screens depend on, against the backend started by AppTestCase and
 * the stub files under stubs/backend. It covers TTL cache eviction by count, by bytes and by time,
 * the two downloaders and the fallback that chains them, and RSS parsing into Feed and Entity. It
 * also covers merging entries into a stored feed, the disk cache store, the ten-entry history, and
 * the mapping of section types to views. Any test that touches the config, ORM or storage system
 * calls onCreate on it first, because no system exists before a test starts.
 */
package com.cyvotia.app624883;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cyvotia.app624883.cache.ICacheable;
import com.cyvotia.app624883.cache.Result;
import com.cyvotia.app624883.cache.TTLCache;
import com.cyvotia.app624883.cache.store.AbstractPersistable;
import com.cyvotia.app624883.cache.store.AndroidCacheStore;
import com.cyvotia.app624883.config.Section;
import com.cyvotia.app624883.feed.FeedEntryMerger;
import com.cyvotia.app624883.feed.FeedManager;
import com.cyvotia.app624883.feed.components.Entity;
import com.cyvotia.app624883.feed.components.Feed;
import com.cyvotia.app624883.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app624883.history.History;
import com.cyvotia.app624883.net.FallbackDownloader;
import com.cyvotia.app624883.net.HttpClientDownloader;
import com.cyvotia.app624883.net.IDownloader;
import com.cyvotia.app624883.net.URLDownloader;
import com.cyvotia.app624883.orm.MergeResult;
import com.cyvotia.app624883.systems.ViewSystem;

import org.junit.Test;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** the rules the screens rest on: cache, downloads, feed reading, merging, history, section types */
public class DataRulesTest extends AppTestCase {

	/**
	 * Base address that every URL in these tests is built on or compared against, so the stub
	 * feed's links must use this same host and port.
	 */
	private static final String SITE = "http://127.0.0.1:18624";

	/** an entry of a given size that counts its removals */
	private static final class Item implements ICacheable<String> {
		final String key;
		final long size;
		/**
		 * The tests read this as the number of times the cache evicted the item, so only removals
		 * with force set are counted.
		 */
		int evictions;

		Item(String key, long size) {
			this.key = key;
			this.size = size;
		}

		public boolean onGet(Context context) { return true; }
		public boolean onPut(Context context, String key) { return true; }
		public boolean onRemove(Context context, boolean force) {
			if (force) evictions++;
			return true;
		}
		/**
		 * Reports the fixed size given at construction, which is what the byte-limited cache
		 * weighs against its maximum.
		 */
		public long getSizeInBytes(Context context) { return size; }
		public String getKey() { return key; }
	}

	/** an entry the disk store saves as the values it holds; keyed by its "key" value, or "" */
	public static final class Note extends AbstractPersistable implements ICacheable<String> {
		/**
		 * Handed out as is by serialize, so a key mapped to null is saved and has to come back as
		 * a key holding null.
		 */
		final Map<String, String> values = new HashMap<String, String>();

		public Map<String, String> serialize(Context context) { return values; }
		public void deserialize(Context context, Map<String, String> properties) { values.putAll(properties); }
		public boolean onGet(Context context) { return true; }
		public boolean onPut(Context context, String key) { return true; }
		public boolean onRemove(Context context, boolean force) { return true; }
		public long getSizeInBytes(Context context) { return 1; }
		/**
		 * An entry with no "key" value answers the empty key, which matches the put under "" in
		 * the disk store test.
		 */
		public String getKey() { return values.containsKey("key") ? values.get("key") : ""; }
	}

	@Test
	public void cacheEvictsTheOldestPastItsCapacity() {
		// With these limits, the third put pushes out a, the oldest entry, exactly once, and c can
		// still be read.
		TTLCache<String, Item> cache = new TTLCache<String, Item>(context, 2, 2);
		Item a = new Item("a", 1), b = new Item("b", 1), c = new Item("c", 1);
		cache.put("a", a);
		cache.put("b", b);
		cache.put("c", c);
		assertNull(cache.get("a"));
		assertEquals(1, a.evictions);
		assertSame(c, cache.get("c"));

		TTLCache<String, Item> bytes = new TTLCache<String, Item>(context);
		// Byte cap of 10: big (6 bytes) fits, but adding bigger (6) would make 12 > 10, so the
		// older big is evicted once and only bigger remains.
		bytes.setMaxCapacityBytes(10);
		Item big = new Item("big", 6), bigger = new Item("bigger", 6);
		bytes.put("big", big);
		bytes.put("bigger", bigger);
		assertNull(bytes.get("big"));
		assertEquals(1, big.evictions);
		assertSame(bigger, bytes.get("bigger"));
	}

	@Test
	public void cacheEntriesExpireAfterTheirTtl() throws Exception {
		TTLCache<String, Item> cache = new TTLCache<String, Item>(context);
		// This cache is initialised before the timed puts and destroyed at the end, which releases
		// whatever it sets up for timed reaping.
		cache.init(context);
		Item shortLived = new Item("short", 1), forever = new Item("forever", 1), reaped = new Item("reaped", 1);
		// short lives 50 ms, forever has no TTL, and reaped lives 10 ms.
		cache.put("short", shortLived, 50);
		cache.put("forever", forever);
		cache.put("reaped", reaped, 10);
		Thread.sleep(80);
		// After 80 ms, reading short finds it expired and evicts it once, while forever is still
		// served.
		assertNull(cache.get("short"));
		assertEquals(1, shortLived.evictions);
		assertSame(forever, cache.get("forever"));

		// reaped expired long ago but was never read, so only the reap cycle, set here to 20 ms,
		// can evict it; the loop polls for up to 5 s.
		cache.setReapCycle(20);
		long end = System.currentTimeMillis() + 5000;
		while (reaped.evictions == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(1, reaped.evictions);
		cache.destroy(context);
	}

	@Test
	public void downloadersAnswerResultCodes() throws Exception {
		// The expected body is the same file the backend serves, read from disk so the bytes can
		// be compared exactly.
		byte[] feed = Files.readAllBytes(new File("stubs/backend/site/feeds/home.xml").toPath());
		HttpClientDownloader http = new HttpClientDownloader(context);
		// Only the HttpClient downloader is initialised and later destroyed; the URL downloader is
		// used without either step.
		http.init(context);
		// Both downloaders must give the same code in each case: success with the full body, not
		// found for a missing file, invalid URL for text that is no URL, and IO error for an
		// address that nothing serves.
		for (IDownloader downloader : Arrays.asList(http, new URLDownloader(context))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			assertEquals(Result.RESULT_SUCCESS, downloader.get(SITE + "/feeds/home.xml", out, null));
			assertArrayEquals(feed, out.toByteArray());
			assertEquals(Result.RESULT_FAIL_NOT_FOUND, downloader.get(SITE + "/feeds/none.xml", new ByteArrayOutputStream(), null));
			assertEquals(Result.RESULT_FAIL_INVALID_URL, downloader.get("no address", new ByteArrayOutputStream(), null));
			assertEquals(Result.RESULT_FAIL_IO_ERROR, downloader.get("http://127.0.0.1:1/", new ByteArrayOutputStream(), null));
		}
		// With a 100-byte limit, the same feed, which is larger than that, fails as too large.
		http.setMaxDataSizeBytes(100);
		assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, http.get(SITE + "/feeds/home.xml", new ByteArrayOutputStream(), null));
		http.destroy(context);
	}

	@Test
	public void fallbackTriesInTurnAndKeepsNoPartialBody() throws Exception {
		URLDownloader small = new URLDownloader(context);
		small.setMaxDataSizeBytes(100);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FallbackDownloader fallback = new FallbackDownloader(small, new URLDownloader(context));
		// small fails on the feed because it is over 100 bytes, so the fallback must move on to
		// the unlimited downloader; out ends holding exactly the file's length, so none of small's
		// partial bytes were kept.
		assertEquals(Result.RESULT_SUCCESS, fallback.get(SITE + "/feeds/home.xml", out, null));
		assertEquals(new File("stubs/backend/site/feeds/home.xml").length(), out.size());

		out.reset();
		// When both downloaders fail, the failure code is returned and out stays empty.
		assertEquals(Result.RESULT_FAIL_DATA_TOO_LARGE, new FallbackDownloader(small, small).get(SITE + "/feeds/home.xml", out, null));
		assertEquals(0, out.size());
	}

	@Test
	public void readerMapsRssFields() throws Exception {
		// The stub feed is read straight from disk, with the backend URL passed as its address;
		// getUrl returns that passed value.
		Feed feed = new CyvoTiaFeedReader().read(SITE + "/feeds/home.xml",
				new FileInputStream("stubs/backend/site/feeds/home.xml"));
		assertEquals(SITE + "/feeds/home.xml", feed.getUrl());
		assertEquals("Cyvotia News", feed.getTitle());
		// The base URL is the site root with a trailing slash, not the feed's path.
		assertEquals(SITE + "/", feed.getBaseUrl());
		assertEquals(4, feed.getEntries().size());
		assertEquals(SITE + "/images/thumb1.png", feed.get(0).getThumbnailUrl());
		assertEquals(SITE + "/media/briefing.wav", feed.get(1).getPlayableAudioUrl());
		assertEquals("audio/wav", feed.get(1).getPlayableMediaType());
		assertEquals("Newsroom", feed.get(1).getAuthorName());
		assertEquals(SITE + "/media/bridge.mp4", feed.get(2).getPlayableVideoUrl());
		// The entry is found by its link; cafe carries an author, a geo point, HTML content
		// linking to its menu page, and a summary.
		Entity cafe = feed.findByUrl(SITE + "/stories/cafe");
		assertEquals("Ana Reyes", cafe.getAuthorName());
		assertEquals("51.5074", cafe.getGeoPointLat());
		assertEquals("-0.1278", cafe.getGeoPointLong());
		assertTrue(cafe.getContent().contains("cafe-menu"));
		assertEquals("A family-run café has opened where the bookshop used to be.", cafe.getSummary());
		assertEquals(1797156000000L, cafe.getPubdate().getTime());

		// A minimal RSS document built inline, with no description, one georss point and an image
		// enclosure, to test the reader's handling of sparse items.
		String other = "<rss version='2.0' xmlns:georss='http://www.georss.org/georss'><channel><title>T</title>"
				+ "<item><link>" + SITE + "/a</link><georss:point>45.5 -73.6</georss:point>"
				+ "<enclosure url='" + SITE + "/p.jpg' type='image/jpeg'/></item></channel></rss>";
		Entity item = new CyvoTiaFeedReader().read("other", new ByteArrayInputStream(other.getBytes())).get(0);
		assertEquals(SITE + "/a", item.getUrl());
		// An item without content reads as an empty string, not null.
		assertEquals("", item.getContent());
		// The georss point is split at the space into latitude, then longitude.
		assertEquals("45.5", item.getGeoPointLat());
		assertEquals("-73.6", item.getGeoPointLong());
		assertEquals(SITE + "/p.jpg", item.getImageUrl());

		// A malformed document must end in a SAXException rather than a partly read feed.
		try {
			new CyvoTiaFeedReader().read("bad", new FileInputStream("stubs/backend/site/feeds/broken.xml"));
			fail("malformed feed read");
		} catch (SAXException expected) {
		}
	}

	@Test
	public void mergeCountsCreatedUpdatedAndDeleted() throws Exception {
		// Config is created before ORM, and both before the DAO is used.
		SystemManager.getInstance().getConfigSystem().onCreate(context);
		SystemManager.getInstance().getORMSystem().onCreate(context);
		Feed feed = new Feed();
		feed.setUrl(SITE + "/feeds/merge.xml");
		// The feed is stored first, so the merged entries have a stored feed to belong to.
		FeedManager.getInstance().getFeedDao().create(feed);

		// Merging a and b creates both; then merging b and c creates c, updates b and deletes a,
		// for three processed.
		MergeResult first = new FeedEntryMerger(context, feed).merge(Arrays.asList(entry("a"), entry("b")), null);
		assertEquals(2, first.created);
		MergeResult second = new FeedEntryMerger(context, feed).merge(Arrays.asList(entry("b"), entry("c")), null);
		assertEquals(1, second.created);
		assertEquals(1, second.updated);
		assertEquals(1, second.deleted);
		assertEquals(3, second.processed);
		// The deleted a can still be loaded by URL, with status 1, while the feed lists two
		// entries.
		assertEquals(1, FeedManager.getInstance().loadEntryByUrl(SITE + "/a").getStatus());
		assertEquals(2, FeedManager.getInstance().loadByFeed(feed).size());
	}

	private static Entity entry(String name) {
		Entity entry = new Entity();
		entry.setUrl(SITE + "/" + name);
		entry.setTitle(name);
		return entry;
	}

	/** the disk store gives back an entry with a null value and one with nothing to save */
	@Test
	public void diskStoreRestoresNullValuesAndEmptyEntries() throws Exception {
		// The storage system has to exist before the store can save or restore.
		SystemManager.getInstance().getStorageSystem().onCreate(context);
		TTLCache<String, Note> cache = new TTLCache<String, Note>(context);
		Note titled = new Note();
		titled.values.put("key", "a");
		titled.values.put("title", null);
		cache.put("a", titled);
		// An entry with no values and the empty key, to check that an entry with nothing to
		// serialise survives the round trip.
		cache.put("", new Note());
		AndroidCacheStore<String, Note, TTLCache<String, Note>> store = new AndroidCacheStore<String, Note, TTLCache<String, Note>>("notes");
		store.save(context, cache);

		// Restores into the same cache instance; the asserts then find the title key holding null
		// and find the empty-keyed entry again.
		store.restore(context, cache);
		assertTrue(cache.get("a").values.containsKey("title"));
		assertNull(cache.get("a").values.get("title"));
		assertNotNull(cache.get(""));
	}

	@Test
	public void historyKeepsTenAndStepsBack() {
		History history = new History();
		// Twelve adds keep only ten entries, so u0 and u1 are dropped and u2 through u11 remain.
		for (int i = 0; i < 12; i++) {
			history.add("u" + i, "s" + i, i);
		}
		assertEquals(10, history.size());
		assertFalse(history.contains("u1"));
		assertTrue(history.contains("u2"));
		assertTrue(history.contains("u11"));
		assertEquals("u10", history.peekPrevious().url);
		// previous removes the newest entry, u11, and returns the one before it, u10; peekPrevious
		// gives the same answer without removing anything.
		assertEquals("u10", history.previous().url);
		assertEquals("u9", history.peekPrevious().url);
		assertFalse(history.contains("u11"));
		for (int i = 0; i < 8; i++) {
			history.previous();
		}
		// Eight more steps leave only u2; previous then returns null and keeps that last entry, so
		// the size stays 1.
		assertNull(history.previous());
		assertEquals(1, history.size());
	}

	@Test
	public void sectionTypesMapToViews() throws Exception {
		// The sections are walked in the config's map order, which the expected array follows:
		// feed, album, PhoneGap, message postage.
		SystemManager.getInstance().getConfigSystem().onCreate(context);
		ViewSystem views = SystemManager.getInstance().getViewSystem();
		int[] expected = {ViewSystem.FEED, ViewSystem.ALBUM, ViewSystem.PHONEGAP, ViewSystem.MESSAGE_POSTAGE};
		int i = 0;
		for (Section section : SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values()) {
			assertEquals(section.getSectionName(), expected[i++], views.getViewForType(section.getSectionType()));
		}
		// The type "podcast" also maps to the feed view.
		assertEquals(ViewSystem.FEED, views.getViewForType("podcast"));
	}
}
