/*
 * Smooth scroller that works out each step's scroll time from a running total kept in a holder;
 * FixStaggeredGridLayoutManager.smoothScrollToPosition creates a new holder for each call, so the
 * total starts over with every scroll request.
 */
package com.lanlatra.video.modules.index.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.lanlatra.modules.webbrowser.service.IntLimits;
import com.tencent.tauth._u6dfu6e5u6e8u6e8;

import h.b0.e._u6e3u6e0u6e3u6e1;
import h.d0.d.u;

public final class DurationCappedSmoothScroller extends LinearSmoothScroller {
	final u timeHolder;
	
	DurationCappedSmoothScroller(u timeHolder, Context context) {
		super(context);
		this.timeHolder = timeHolder;
	}
	
	public static u timeHolderOf(Object scroller) {
		return _u6dfu6e5u6e8u6e8._۟ۥۨۤ۠() >= 0 ? ((DurationCappedSmoothScroller) scroller).timeHolder : null;
	}
	
	@java.lang.Override()
	protected int calculateTimeForScrolling(int dx) {
		int time = IntLimits.atMost(dx, 2000);
		// Example: if the holder reads 9800 and time is 500, the new total 10300 exceeds 10000, so
		// the duration for 200 pixels is returned instead of the one for 500.
		u holder = timeHolderOf(this);
		// Once the accumulated time passes 10000, later steps use the time for 200 pixels
		return (holder.a = _u6e3u6e0u6e3u6e1._ۢ۠۟۠(holder) + time) > 10000 ? super.calculateTimeForScrolling(200)
				: super.calculateTimeForScrolling(time);
	}
}
