/*
 * Reacts to package-install broadcasts. It finds each ad in AdManager's downloading list whose
 * package name matches the installed one, tracks an event on it and, if the ad has install report
 * URLs, reports them through ClickReporter. Any other action falls through the switch with no
 * effect.
 */
package com.syrator.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrator.sdk.AdManager;
import com.syrator.sdk.model.AdInfo;
import com.syrator.sdk.report.ClickReporter;
import com.syrator.sdk.utils.Logger;

import java.util.List;

/**
 * 应用安装广播接收者，安装完成后上报对应的广告
 */
public class ApplicationStatus7Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For package broadcasts the data URI has the form package:<name>, so the scheme-specific
        // part is the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED:
                List<AdInfo> downApks = AdManager.getInstance().downloadingAds;
                for (int i = 0; i < downApks.size(); i++) {
                    // Every matching entry is handled, so two entries for the same package are
                    // each tracked and reported.
                    if (downApks.get(i).packageName.equals(packageName)) {
                        downApks.get(i).trackEvent(8, "");
                        if (downApks.get(i).installReportUrls.size() > 0) {
                            ClickReporter.getInstance().report(downApks.get(i).installReportUrls);
                        }

                    }
                    // This line is logged once for each list entry, whether or not it matched.
                    Logger.log("Constraints", "安装的app的包名是-------->" + packageName);
                }
                break;
        }
    }
}
