package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for the AMap place search. The places are kept in places.csv (a class-path resource, or
 * the file stubs/places.csv under the working folder): name,type,province,city,district,address,lat,lng.
 * A place matches when its name or address holds the keyword (if any), when its type, name or
 * address holds one of the '|'-separated category terms (if any), and when it lies within the
 * bound's radius; matches come sorted by distance from the bound's center, one page at a time,
 * on the main looper with rCode 0.
 */
public class PoiSearch {
	private static ArrayList<PoiItem> places;
	private static ArrayList<String> types;

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword, category;
		int pageSize = 20, pageNum;

		/** keyword, '|'-separated categories, city code (one city only here, so unused). */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		/** 0 is the first page. */
		public void setPageNum(int num) {
			pageNum = num;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		/** radius in meters */
		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = new PoiResult(query, search());
		final OnPoiSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null) {
					l.onPoiSearched(result, 0);
				}
			}
		});
	}

	private ArrayList<PoiItem> search() {
		ArrayList<PoiItem> all = load();
		final ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		final ArrayList<Double> dist = new ArrayList<Double>();
		for (int i = 0; i < all.size(); i++) {
			PoiItem p = all.get(i);
			String text = p.getTitle() + " " + p.getSnippet();
			if (!empty(query.keyword) && !text.contains(query.keyword)) {
				continue;
			}
			if (!empty(query.category) && !anyTermIn(query.category, types.get(i) + " " + text)) {
				continue;
			}
			double d = bound == null ? 0 : distance(bound.center, p.getLatLonPoint());
			if (bound != null && d > bound.radius) {
				continue;
			}
			found.add(p);
			dist.add(d);
		}
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < found.size(); i++) {
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return Double.compare(dist.get(a), dist.get(b));
			}
		});
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		int from = query.pageNum * query.pageSize;
		for (int i = from; i < order.size() && i < from + query.pageSize; i++) {
			page.add(found.get(order.get(i)));
		}
		return page;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static boolean anyTermIn(String terms, String text) {
		for (String t : terms.split("\\|")) {
			if (!empty(t) && text.contains(t.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Great-circle distance in meters. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static synchronized ArrayList<PoiItem> load() {
		if (places != null) {
			return places;
		}
		ArrayList<PoiItem> list = new ArrayList<PoiItem>();
		ArrayList<String> typeList = new ArrayList<String>();
		try {
			InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("places.csv");
			if (in == null) {
				in = new FileInputStream("stubs/places.csv");
			}
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = r.readLine()) != null) {
				String[] f = line.split(",");
				if (line.startsWith("#") || f.length < 8) {
					continue;
				}
				list.add(new PoiItem(String.valueOf(list.size() + 1), new LatLonPoint(
						Double.parseDouble(f[6]), Double.parseDouble(f[7])), f[0], f[5], f[2], f[3], f[4]));
				typeList.add(f[1]);
			}
			r.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		types = typeList;
		places = list;
		return places;
	}
}
