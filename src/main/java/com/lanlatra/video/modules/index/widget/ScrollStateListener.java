/*
 * Scroll listener that, whenever its RecyclerView goes idle, reads one position per span from its
 * layout manager. It calls LayoutRefresher.refresh only when every span reports position 1. Before
 * checking the state, every callback passes the view and a string decoded from shortData to a
 * helper. The positions array is kept between callbacks and reused while the span count stays the
 * same.
 */
package com.lanlatra.video.modules.index.widget;

import androidx.arch.core.internal._u6dfu6e7u6e4u6e6u6e5;
import androidx.recyclerview.widget.RecyclerView;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_int108.bykvm_19do._u6e0u6e1u6e5u6e7;

import c.a.b.m.b1._u6dfu6e2u6e0u6e3u6e2;

import cn.fxlcy.skin2.SpanPositions;

import com.bytedance.sdk.openadsdk.dislike.u6e6u6e7u6e7u6e3;
import com.csh.ad.sdk.util.u.b._u6e3u6e0u6e2u6e3;
import com.lanlatra.advlib.widget.AdWidgetGuard;
import com.lanlatra.download_lib.DownloadGuard;
import com.lanlatra.video.internal.layout.ops.LayoutRefresher;
import com.ss.android.downloadlib.c._u6e1u6e1u6e1u6df;

import e.a.a.f.h._u6dfu6e6u6e1u6e8u6e4;

import j.b.a._u6e3u6e1u6dfu6e6;

import okhttp3._u6e1u6e4u6e6u6df;

import unnamed.SeedSource;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {
	final FixStaggeredGridLayoutManager layoutManager;
	/**
	 * Cached between idle callbacks; it is reallocated only when missing or when its length no
	 * longer matches the span count.
	 */
	private int[] lanePositions;
	private static final short[] shortData = {(short)748, (short)763, (short)765, (short)743, (short)765, (short)754, (short)763, (short)748, (short)712, (short)759, (short)763, (short)745};
	
	ScrollStateListener(FixStaggeredGridLayoutManager layoutManager) {
		super();
		this.layoutManager = layoutManager;
	}
	
	public static int[] lanePositionsOf(Object listener) {
		return _u6e1u6e4u6e6u6df._ۢۢۦۧ() >= 0 ? ((ScrollStateListener) listener).lanePositions : null;
	}
	
	public static FixStaggeredGridLayoutManager layoutManagerOf(Object listener) {
		return DownloadGuard.guard() < 0 ? ((ScrollStateListener) listener).layoutManager : null;
	}
	
	public static int toInt(Object value) {
		return _u6e1u6e1u6e1u6df._ۡۥۡۦ() <= 0 ? u6e6u6e7u6e7u6e3._۟ۦۡۨۢ_3(value) : 0;
	}
	
	public static String decode(Object data, int start, int length, int key) {
		return _u6dfu6e7u6e4u6e6u6e5._ۡۢۦۥ() >= 0 ? _u6e3u6e0u6e2u6e3._ۣۣ۟۠ۢ((short[]) data, start, length, key) : null;
	}
	
	public static short[] getShortData() {
		return AdWidgetGuard.guard() <= 0 ? shortData : null;
	}
	
	@java.lang.Override()
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		short[] data = getShortData();
		int key = 0x1ab465 ^ toInt(SeedSource.seed());
		_u6e0u6e1u6e5u6e7._۟۟۠۠۟(recyclerView,
				decode(data, 0x1ab320 ^ toInt(_u6dfu6e6u6e1u6e8u6e4._ۣۢ۟ۥ()),
				0x1ab9ea ^ toInt(_u6dfu6e2u6e0u6e3u6e2.ۥۦۣۧ()), key));
		// Zero is RecyclerView's idle state. For any other state the method does nothing after the
		// decode call.
		if (newState == 0) {
			int spanCount = _u6e3u6e1u6dfu6e6._ۧۨ۠ۦ(layoutManagerOf(this));
			int[] positions = lanePositionsOf(this);
			// Reallocating on a length change keeps one slot per span after the span count
			// changes, so fill never sees an array of the wrong size.
			if (positions == null || positions.length != spanCount) {
				positions = new int[spanCount];
				lanePositions = positions;
			}
			SpanPositions.fill(layoutManagerOf(this), positions);
			int length = positions.length;
			int allMatch = 0;
			int index = 0;
			// allMatch becomes 1 only when every lane reports position 1
			while (true) {
				int matches = 1;
				// Reaching the end without a mismatch sets allMatch; with zero spans this happens
				// at once, so an empty array also triggers the refresh.
				if (index >= length) {
					allMatch = 1;
					break;
				}
				if (positions[index] != 1) {
					matches = 0;
				}
				if (matches == 0) {
					break;
				}
				index++;
			}
			// Example: positions {1, 1} reach the end and refresh; {1, 3} stop at index 1, so
			// allMatch stays 0 and nothing is refreshed.
			if (allMatch != 0) {
				LayoutRefresher.refresh(layoutManagerOf(this));
			}
			return;
		}
	}
}
