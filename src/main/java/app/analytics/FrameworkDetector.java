/*
 * Works out which cross-platform framework the app is built with. FrameworkInfo reports Unity with
 * a version when CommonUtils.f returns a nonzero id for the unity_version key. Failing that, it
 * reports Flutter with no version when a Flutter asset can be opened, and otherwise neither. The
 * constructor only stores the Context and leaves frameworkInfo null.
 */
package app.analytics;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.firebase.crashlytics.internal.common.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

public final class FrameworkDetector {
    public final Context context;
    public FrameworkInfo frameworkInfo;

    public final class FrameworkInfo {
        public final String frameworkName;
        public final String frameworkVersion;

        public FrameworkInfo() {
            // A nonzero result selects Unity, and the same value is then passed to getString as
            // the resource id whose string becomes the version.
            int resourceId = CommonUtils.f(FrameworkDetector.this.context, "com.google.firebase.crashlytics.unity_version", "string");
            if (resourceId != 0) {
                this.frameworkName = "Unity";
                this.frameworkVersion = FrameworkDetector.this.context.getResources().getString(resourceId);
                return;
            }
            boolean hasFlutterAssets = false;
            AssetManager assets = FrameworkDetector.this.context.getAssets();
            if (assets != null) {
                try {
                    // Only whether the asset opens matters: the stream is closed at once, and an
                    // IOException leaves hasFlutterAssets false.
                    InputStream open = FrameworkDetector.this.context.getAssets().open("flutter_assets/NOTICES.Z");
                    if (open != null) {
                        open.close();
                    }
                    hasFlutterAssets = true;
                } catch (IOException ignored) {
                }
            }
            if (hasFlutterAssets) {
                this.frameworkName = "Flutter";
            } else {
                this.frameworkName = null;
            }
            this.frameworkVersion = null;
        }
    }

    public FrameworkDetector(Context context) {
        this.context = context;
        this.frameworkInfo = null;
    }
}
