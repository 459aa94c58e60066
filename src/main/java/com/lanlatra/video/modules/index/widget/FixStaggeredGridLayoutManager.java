/*
 * Staggered grid layout manager that ties one ScrollStateListener to its RecyclerView for as long
 * as it is attached to a window. It also starts smooth scrolls through
 * DurationCappedSmoothScroller. Each override first passes the view and a string built from a
 * slice of shortData to the same helper, and only then runs its own logic. The static accessors
 * route field reads and decoding through external checks; when a check fails they return null or 0
 * instead. The listener is created once per manager and shared by attach and detach, so both calls
 * deal with the same instance.
 */
package com.lanlatra.video.modules.index.widget;

import MTT._u6dfu6e7u6e4u6e0u6df;

import android.content.Context;
import android.util.AttributeSet;

import androidx.navigation.fragment.ktx._u6dfu6e4u6e2u6e5u6e7;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.vectordrawable.graphics.drawable._u6e0u6e4u6e3u6e6;

import bykvm_19do.bykvm_19do.bykvm_if122.bykvm_19do.bykvm_int108.bykvm_19do._u6e0u6e1u6e5u6e7;

import cn.fxlcy.component.multiprocess.support.MultiprocessGuard;
import cn.fxlcy.danmaku.internal.seed.DanmakuSeed;
import cn.jiguang.a._u6dfu6e6u6e2u6e1u6e3;
import cn.jiguang.api._u6dfu6e3u6e2u6e8u6e4;

import com.bytedance.msdk.api.v2.ad.reward._u6e0u6e4u6e4u6e2;
import com.bytedance.pangle.d._u6dfu6dfu6e0u6dfu6e1;
import com.bytedance.pangle.d._u6e4u6e6u6e6u6e6;
import com.bytedance.sdk.openadsdk.dislike.u6e6u6e7u6e7u6e3;
import com.github.mmin18.widget._u6e0u6e0u6e3u6df;
import com.google.gson.annotations._u6dfu6e2u6e5u6e5u6e2;
import com.lanlatra.video.internal.text.codec.ShortArrayDecoder;
import com.lanlatra.video.modules.player.ext.PlayerExtSeed;
import com.lanlatra.video.modules_index.ScrollListeners;
import com.qq.e.comm.managers.status._u6dfu6e6u6e5u6e4u6e3;
import com.ss.android.socialbase.downloader.network.a._u6dfu6e2u6dfu6e7u6e8;
import com.ta.a.a._u6e8u6e3u6e5u6e7;
import com.tencent.bugly.crashreport.crash.anr._u6dfu6dfu6e2u6e5u6e0;
import com.yanbo.lib_screen.callback.SmoothScrollStarter;

import h.d0.d.u;
import h.k_2;

import j.d.d._u6e8u6e1u6dfu6e2;

import org.fourthline.cling.model.state._u6dfu6e5u6e4u6e2u6e3;
import org.fourthline.cling.support.avtransport.impl.state._u6e3u6e6u6e3u6df;
import org.fourthline.cling.support.model.dlna.types._u6dfu6dfu6e4u6e4u6e5;

@k_2
public final class FixStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
	/**
	 * Built in each constructor and bound to this manager, so attach and detach pass the same
	 * listener instance.
	 */
	private final ScrollStateListener scrollListener;
	/**
	 * Read only through getShortData; each override decodes a different slice of it, chosen by
	 * start, length and key.
	 */
	private static final short[] shortData = {(short)517, (short)538, (short)534, (short)516, (short)2476, (short)2483, (short)2495, (short)2477, (short)2034, (short)2021, (short)2019, (short)2041, (short)2019, (short)2028, (short)2021, (short)2034, (short)2006, (short)2025, (short)2021, (short)2039};
	
	public FixStaggeredGridLayoutManager(int spanCount, int orientation) {
		super(spanCount, orientation);
		// Both constructors call this helper on the new manager before they create the listener.
		_u6dfu6dfu6e0u6dfu6e1._ۨۡۡ(this, 0);
		scrollListener = new ScrollStateListener(this);
	}
	
	public FixStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		_u6dfu6dfu6e0u6dfu6e1._ۨۡۡ(this, 0);
		scrollListener = new ScrollStateListener(this);
	}
	
	// Guarded accessors: each yields null (or 0) when its guard check fails.
	public static short[] getShortData() {
		return _u6e0u6e4u6e4u6e2._۠ۤۢ() > 0 ? shortData : null;
	}
	
	public static String decodeViaCodec(Object data, int start, int length, int key) {
		return _u6e0u6e0u6e3u6df.ۦۧۨ۠() >= 0 ? ShortArrayDecoder.decode((short[]) data, start, length, key) : null;
	}
	
	public static String decodeViaState(Object data, int start, int length, int key) {
		return MultiprocessGuard.guard() >= 0 ? _u6dfu6e5u6e4u6e2u6e3._۟ۥۦ۠ۧ((short[]) data, start, length, key) : null;
	}
	
	public static String decodeViaAnnotations(Object data, int start, int length, int key) {
		return _u6dfu6e6u6e2u6e1u6e3._ۣۧۧۦ() >= 0 ? _u6dfu6e2u6e5u6e5u6e2.ۦۥ۠ۧ((short[]) data, start, length, key) : null;
	}
	
	public static ScrollStateListener scrollListenerOf(Object manager) {
		return _u6e3u6e6u6e3u6df._ۣۢۡۨ() < 0 ? ((FixStaggeredGridLayoutManager) manager).scrollListener : null;
	}
	
	public static int toInt(Object value) {
		return _u6dfu6dfu6e2u6e5u6e0._ۣۨۥ۟() >= 0 ? u6e6u6e7u6e7u6e3._۟ۦۡۨۢ_3(value) : 0;
	}
	
	/**
	 * The start, length and key of the slice are each a constant XORed with a runtime value, which
	 * toInt turns into an int. The decoded text goes to the helper along with the view before any
	 * layout work happens.
	 */
	@java.lang.Override()
	public void onAttachedToWindow(RecyclerView view) {
		short[] data = getShortData();
		int key = 0xdeec ^ toInt(PlayerExtSeed.seed());
		_u6e0u6e1u6e5u6e7._۟۟۠۠۟(view,
				decodeViaCodec(data, 0x1aa702 ^ toInt(_u6e4u6e6u6e6u6e6._ۣ۠ۤۦ()),
				0x1ac9a1 ^ toInt(_u6dfu6dfu6e4u6e4u6e5._ۧۦ۠ۨ()), key));
		super.onAttachedToWindow(view);
		// Registration comes after super.onAttachedToWindow, and the listener comes from
		// scrollListenerOf, so it can be null when that accessor's check fails.
		ScrollListeners.add(view, scrollListenerOf(this));
	}
	
	@java.lang.Override()
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
		short[] data = getShortData();
		int key = 0x1aa6c6 ^ toInt(_u6e8u6e1u6dfu6e2._ۣۣ۟ۡ());
		_u6e0u6e1u6e5u6e7._۟۟۠۠۟(view,
				decodeViaAnnotations(data, 0x1abe41 ^ toInt(_u6dfu6e4u6e2u6e5u6e7.ۦۣۢۤ()),
				0x1aba99 ^ toInt(_u6e0u6e4u6e3u6e6._۟ۤۨۥۨ()), key));
		super.onDetachedFromWindow(view, recycler);
		// After super.onDetachedFromWindow, the same listener used at attach time is handed to
		// this helper together with the view.
		_u6e8u6e3u6e5u6e7._۟ۢۥۣ۠(view, scrollListenerOf(this));
	}
	
	/**
	 * Doesn't call super; it builds its own scroller, and passes that scroller and position to a
	 * helper before it starts the scroll.
	 */
	@java.lang.Override()
	public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
		short[] data = getShortData();
		int key = 0x1aa922 ^ toInt(DanmakuSeed.seed());
		_u6e0u6e1u6e5u6e7._۟۟۠۠۟(view,
				decodeViaState(data, 0x1aa7d2 ^ toInt(_u6dfu6e2u6dfu6e7u6e8._۟ۧ۠۟ۢ()),
				0x1ac8e1 ^ toInt(_u6dfu6e6u6e5u6e4u6e3._۟۟ۨۧۦ()), key));
		// A new holder for each request, so the scroller's accumulated time never carries over
		// from an earlier scroll.
		u timeHolder = new u();
		// The scroller's context is taken from the RecyclerView through this call.
		Context context = _u6dfu6e3u6e2u6e8u6e4._۠ۥۢۥ(view);
		DurationCappedSmoothScroller scroller = new DurationCappedSmoothScroller(timeHolder, context);
		_u6dfu6e7u6e4u6e0u6df._ۣۨۤۧ(scroller, position);
		SmoothScrollStarter.start(this, scroller);
	}
}
