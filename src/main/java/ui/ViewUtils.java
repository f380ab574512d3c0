/*
 * Gathers unrelated static helpers. They rewrite retry, retry-reason and tracking segments in URL
 * strings, check and clamp arguments, look up annotations and JVM descriptors through Kotlin
 * reflection types, and read WebView hit tests and open URLs. They also build integer ranges and
 * keep attribute-id arrays. The URL helpers locate a segment with lastIndexOf and apply
 * String.replace, so every exact copy of that segment text changes, not just the last one. The
 * class also offers four prebuilt instances of itself.
 */
package ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import annotations.JavaAnnotation;

import checks.IntrinsicsJvm;

import com.bauermedia.radioborders.R;
import com.google.android.gms.internal.ads.z70;
import com.google.android.gms.internal.cast.s5_2;
import com.google.android.gms.internal.cast.t5_2;
import com.sourcepoint.cmplibrary.core.web.ConsentWebView;

import descriptors.ClassDescriptor;

import flags.FlagRegistry;
import flags.FlagSource;

import functions.Function1;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import jvm.JvmClassName;

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;

import mapping.JavaClassMap;
import mapping.TypeMappings;

import names.ClassId;
import names.FqName;
import names.FqNameUnsafe;

import ranges.IntProgression;
import ranges.IntRange;

import text.StringUtils;

public class ViewUtils implements t5_2, s5_2, FlagSource {

    /**
     * Finds the last "retryreason," segment, cut at the next "~~" if any, and swaps its value. For
     * example, "a~~retryreason,old~~b" with "new" becomes "a~~retryreason,new~~b". A null URL, or
     * one without the marker, is returned unchanged.
     */
    public static String appendRetryReason(String fullUrl, String retryReason) {
        if (fullUrl != null && fullUrl.contains("retryreason,")) {
            String retryreason = fullUrl.substring(fullUrl.lastIndexOf("retryreason,"));
            if (retryreason.contains("~~"))
                retryreason = retryreason.substring(0, retryreason.indexOf("~~"));
            fullUrl = fullUrl.replace(retryreason, "retryreason," + retryReason);
        }
        return fullUrl;
    }

    /**
     * Resets the c62 value and removes the vtoff and rnd segments. A null input returns null,
     * because every step checks for null first.
     */
    public static String stripDownloadParams(String fullUrl) {
        String afterDownloadStrippedUrl = fullUrl;

        // c62
        if (afterDownloadStrippedUrl != null && afterDownloadStrippedUrl.contains("&c62=")) {
            String c62 = afterDownloadStrippedUrl.substring(afterDownloadStrippedUrl.lastIndexOf("&c62="));
            // The tail begins with "&", so splitting gives a leading empty piece: "&c62=x" yields
            // 2 pieces and "&c62=x&a=1" yields 3. Three or more pieces means another parameter
            // follows, and the cut at the second "&" keeps only "&c62=x".
            if (c62.split("&").length >= 3) {
                c62 = c62.substring(0, c62.indexOf("&", c62.indexOf("&") + 1));
            }

            // With exactly one comma, "&c62=a,123" becomes "&c62=a,DEFAULTSENDTIME". With no comma
            // or several commas, everything after the first comma is dropped: "&c62=a,b,c" becomes
            // "&c62=a,".
            String[] c62parts = c62.split(",");
            if (c62parts.length == 2) {
                afterDownloadStrippedUrl = afterDownloadStrippedUrl.replace(c62, c62parts[0] + ",DEFAULTSENDTIME");
            } else {
                afterDownloadStrippedUrl = afterDownloadStrippedUrl.replace(c62, c62parts[0] + ",");
            }
        }

        // vtoff
        if (afterDownloadStrippedUrl != null && afterDownloadStrippedUrl.contains("&vtoff=")) {
            // The segment is located in the input URL and removed from the result. It is cut at
            // the next parameter just as c62 is.
            String vtoff = fullUrl.substring(fullUrl.lastIndexOf("&vtoff="));
            if (vtoff.split("&").length >= 3) {
                vtoff = vtoff.substring(0, vtoff.indexOf("&", vtoff.indexOf("&") + 1));
            }
            afterDownloadStrippedUrl = afterDownloadStrippedUrl.replace(vtoff, "");
        }

        // rnd
        if (afterDownloadStrippedUrl != null && afterDownloadStrippedUrl.contains("&rnd=")) {
            String rnd = fullUrl.substring(fullUrl.lastIndexOf("&rnd="));
            if (rnd.split("&").length >= 3) {
                rnd = rnd.substring(0, rnd.indexOf("&", rnd.indexOf("&") + 1));
            }
            afterDownloadStrippedUrl = afterDownloadStrippedUrl.replace(rnd, "");
        }

        return afterDownloadStrippedUrl;
    }

    /**
     * Bumps the last "retry," counter in the URL and records the attempt in retryMap under
     * timeStamp. For example, "x~~retry,2" becomes "x~~retry,3". A segment without a number after
     * the comma, or with several commas, restarts the counter at 1.
     */
    public static String countRetry(String fullUrl, Map retryMap, Long timeStamp) {
        if (fullUrl != null && fullUrl.contains("retry,")) {
            // e.g. retry,0~~retry,1~~../.. is reduced to the last entry -> retry,1
            String retry = fullUrl.substring(fullUrl.lastIndexOf("retry,"));
            if (retry.contains("~~"))
                retry = retry.substring(0, retry.indexOf("~~"));
            String[] result = retry.split(",");
            int retryNumber = 1;
            if (result.length == 2) {
                // A non-numeric count throws NumberFormatException.
                retryNumber += Integer.parseInt(result[1]);
            }
            // When the URL carries a counter, the map entry copies the new URL count if the key
            // already exists. A new key starts at 1, whatever the URL says.
            if (retryMap != null) {
                if (retryMap.get(timeStamp) != null) {
                    retryMap.put(timeStamp, retryNumber);
                } else {
                    retryMap.put(timeStamp, 1);
                }
            }
            fullUrl = fullUrl.replace(retry, "retry," + String.valueOf(retryNumber));
        } else {
            // With no counter in the URL, the map counts on its own: it adds 1 to an existing
            // entry or starts at 1. The stored value must be an Integer, or the cast fails.
            if (retryMap != null) {
                if (retryMap.get(timeStamp) != null) {
                    retryMap.put(timeStamp, (int) retryMap.get(timeStamp) + 1);
                } else {
                    retryMap.put(timeStamp, 1);
                }
            }
        }
        return fullUrl;
    }

    /**
     * Checks only the first length slots and throws for the first null, for example "at index 2".
     * A length above the array size throws ArrayIndexOutOfBoundsException.
     */
    public static void checkNotNullElements(int length, Object[] elements) {
        for (int i2 = 0; i2 < length; i2++) {
            if (elements[i2] == null) {
                StringBuilder sb = new StringBuilder();
                sb.append("at index ");
                sb.append(i2);
                throw new NullPointerException(sb.toString());
            }
        }
    }

    /**
     * Clamps i2 into [i3, i4]: coerceIn(15, 0, 10) returns 10 and coerceIn(-3, 0, 10) returns 0.
     * Equal bounds are allowed. A minimum above the maximum throws before the value is looked at.
     */
    public static final int coerceIn(int i2, int i3, int i4) {
        if (i3 > i4) {
            StringBuilder sb = new StringBuilder();
            sb.append("Cannot coerce value to an empty range: maximum ");
            sb.append(i4);
            sb.append(" is less than minimum ");
            sb.append(i3);
            sb.append('.');
            throw new IllegalArgumentException(sb.toString());
        } else if (i2 < i3) {
            return i3;
        } else {
            if (i2 > i4) {
                return i4;
            }
            return i2;
        }
    }

    /**
     * Same clamp for long values.
     */
    public static final long coerceIn(long j2, long j3, long j4) {
        if (j3 > j4) {
            StringBuilder sb = new StringBuilder();
            sb.append("Cannot coerce value to an empty range: maximum ");
            sb.append(j4);
            sb.append(" is less than minimum ");
            sb.append(j3);
            sb.append('.');
            throw new IllegalArgumentException(sb.toString());
        } else if (j2 < j3) {
            return j3;
        } else {
            if (j2 > j4) {
                return j4;
            }
            return j2;
        }
    }

    /**
     * Scans in array order and wraps the first annotation whose class FqName, gathered through the
     * helper chain, equals fqName. It returns null when none matches or the array is empty.
     */
    public static final JavaAnnotation findAnnotation(Annotation[] annotations, FqName fqName) {
        IntrinsicsJvm.checkNotNullParameter("<this>", annotations);
        IntrinsicsJvm.checkNotNullParameter("fqName", fqName);
        int length = annotations.length;
        int i2 = 0;
        while (true) {
            // Reset each pass, so only a match from this iteration leads to a return.
            Annotation annotation = null;
            if (i2 >= length) {
                break;
            }
            Annotation annotation2 = annotations[i2];
            if (IntrinsicsJvm.areEqual(ReflectClassUtilKt.a(androidx.lifecycle.c_2.j(androidx.lifecycle.c_2.h(annotation2))).asSingleFqName(), fqName)) {
                annotation = annotation2;
            }
            if (annotation != null) {
                return new JavaAnnotation(annotation);
            }
            i2++;
        }
        return null;
    }

    /**
     * Wraps each annotation in array order. The list capacity is preset to the array length.
     */
    public static final ArrayList annotationsToList(Annotation[] annotations) {
        IntrinsicsJvm.checkNotNullParameter("<this>", annotations);
        ArrayList arrayList = new ArrayList(annotations.length);
        for (Annotation annotation : annotations) {
            arrayList.add(new JavaAnnotation(annotation));
        }
        return arrayList;
    }

    /**
     * A List is answered directly from its last index. Any other Iterable is walked to the end. An
     * empty input throws NoSuchElementException on both paths, on the second through the first
     * it.next().
     */
    public static Object last(Iterable iterable) {
        Object next;
        if (iterable instanceof List) {
            List list = (List) iterable;
            if (!list.isEmpty()) {
                return list.get(list.size() - 1);
            }
            throw new NoSuchElementException();
        }
        Iterator it = iterable.iterator();
        do {
            next = it.next();
        } while (it.hasNext());
        return next;
    }

    /**
     * The result is never null: a missing extra or a non-String url gives "". For hit type 8 the
     * URL is read from the "url" entry of a message that the WebView fills through
     * requestFocusNodeHref. Other types use getExtra().
     */
    public static final String getHitTestUrl(ConsentWebView $this$getHitTestUrl, WebView.HitTestResult hitTestResult) {
        IntrinsicsJvm.checkNotNullParameter("<this>", $this$getHitTestUrl);
        String str = null;
        boolean z = hitTestResult.getType() == 8;
        if (!z) {
            String extra = hitTestResult.getExtra();
            return extra != null ? extra : "";
        }
        // new Handler() needs a Looper on the calling thread.
        Message obtainMessage = new Handler().obtainMessage();
        $this$getHitTestUrl.requestFocusNodeHref(obtainMessage);
        Object obj = obtainMessage.getData().get("url");
        if (obj instanceof String) {
            str = (String) obj;
        }
        return str != null ? str : "";
    }

    /**
     * Starts a VIEW intent only for http or https URLs that at least one activity can handle.
     * Other schemes, including a missing one, always go to unsupportedUrlAction.
     */
    public static final void openUrl(Context $this$openUrl, String url, Function1 unsupportedUrlAction) {
        IntrinsicsJvm.checkNotNullParameter("<this>", $this$openUrl);
        IntrinsicsJvm.checkNotNullParameter("url", url);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.setFlags(268435456);
        PackageManager packageManager = $this$openUrl.getPackageManager();
        String scheme = intent.getScheme();
        byte b = 0;
        boolean z = scheme != null && (IntrinsicsJvm.areEqual((Object) scheme, (Object) "http") || IntrinsicsJvm.areEqual((Object) scheme, (Object) "https"));
        if (z) {
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 131072);
            IntrinsicsJvm.checkExpressionValueIsNotNull("if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {\n        packageManager.queryIntentActivities(uriIntent, PackageManager.MATCH_ALL)\n    } else {\n        packageManager.queryIntentActivities(uriIntent, 0)\n    }", queryIntentActivities);
            List arrayList = new ArrayList();
            for (ResolveInfo next : queryIntentActivities) {
                ActivityInfo activityInfo = next.activityInfo;
                String packageName = activityInfo == null ? null : activityInfo.packageName;
                // Resolvers from the excluded package prefix don't count as handlers. Entries
                // without activityInfo or a package name are kept.
                if (packageName == null || !StringUtils.startsWith(packageName, "com.google.android.tv.frameworkpackagestubs", false)) {
                    arrayList.add(next);
                }
            }
            if (!arrayList.isEmpty()) {
                b = 1;
            }
        }
        if (b != 0) {
            $this$openUrl.startActivity(intent);
            return;
        }
        unsupportedUrlAction.invoke(url);
    }

    /**
     * If JavaClassMap has a ClassId for the class's FqName, its JVM internal name is used.
     * Otherwise z70.d supplies the name with the default type mappings. The name and jvmDescriptor
     * then go to the final helper.
     */
    public static final String internalDescriptor(ClassDescriptor classDescriptor, String jvmDescriptor) {
        IntrinsicsJvm.checkNotNullParameter("classDescriptor", classDescriptor);
        IntrinsicsJvm.checkNotNullParameter("jvmDescriptor", jvmDescriptor);
        String prefix = JavaClassMap.PREFIX;
        FqNameUnsafe fqNameUnsafe = DescriptorUtilsKt.h(classDescriptor).toUnsafe();
        IntrinsicsJvm.checkExpressionValueIsNotNull("fqNameSafe.toUnsafe()", fqNameUnsafe);
        ClassId classId = JavaClassMap.findClassId(fqNameUnsafe);
        String internalName;
        if (classId == null) {
            internalName = z70.d(classDescriptor, TypeMappings.DEFAULT);
        } else {
            internalName = JvmClassName.byClassId(classId).getInternalName();
            IntrinsicsJvm.checkExpressionValueIsNotNull("byClassId(it).internalName", internalName);
        }
        return kotlin.reflect.jvm.internal.impl.load.kotlin.b_2.j(internalName, jvmDescriptor);
    }

    /**
     * Keeps first and last and gives the new step the direction of the old one. For example, a
     * progression 10 to 1 with step -1 and i2 = 3 gets step -3. Zero or negative i2 throws "Step
     * must be positive, was: 0." and similar messages.
     */
    public static final IntProgression stepOf(IntProgression $this$step, int i2) {
        IntrinsicsJvm.checkNotNullParameter("<this>", $this$step);
        boolean z = true;
        if (i2 <= 0) {
            z = false;
        }
        Integer valueOf = Integer.valueOf(i2);
        IntrinsicsJvm.checkNotNullParameter("step", valueOf);
        if (z) {
            int i3 = $this$step.first;
            int i4 = $this$step.last;
            if ($this$step.step <= 0) {
                i2 = -i2;
            }
            return new IntProgression(i3, i4, i2);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Step must be positive, was: ");
        sb.append(valueOf);
        sb.append('.');
        throw new IllegalArgumentException(sb.toString());
    }

    /**
     * Turns the exclusive end i3 into the inclusive end i3 - 1: intRange(0, 5) is 0..4.
     * Integer.MIN_VALUE returns EMPTY, since i3 - 1 would wrap to Integer.MAX_VALUE.
     */
    public static final IntRange intRange(int i2, int i3) {
        return i3 <= Integer.MIN_VALUE ? IntRange.EMPTY : new IntRange(i2, i3 - 1);
    }

    /**
     * Only the four listed codes have names. Any other value throws IllegalArgumentException with
     * no message.
     */
    public static String priorityName(int priority) {
        if (priority == 100) {
            return "HIGH_ACCURACY";
        }
        if (priority == 102) {
            return "BALANCED_POWER_ACCURACY";
        }
        if (priority == 104) {
            return "LOW_POWER";
        }
        if (priority == 105) {
            return "PASSIVE";
        }
        throw new IllegalArgumentException();
    }

    @Override
    public Object zza_3() {
        List registered = FlagRegistry.ALL;
        return com.google.android.gms.internal.measurement.i_2.b.zza_3().zza();
    }
    /**
     * Attribute names within each array are sorted alphabetically. Code that indexes values by
     * position in these arrays depends on that order.
     */
    public static final int[] resizeAttrs = new int[]{R.attr.resize_mode};
    public static final int[] timeBarAttrs = new int[]{R.attr.ad_marker_color, R.attr.ad_marker_width, R.attr.bar_gravity, R.attr.bar_height, R.attr.buffered_color, R.attr.played_ad_marker_color, R.attr.played_color, R.attr.scrubber_color, R.attr.scrubber_disabled_size, R.attr.scrubber_dragged_size, R.attr.scrubber_drawable, R.attr.scrubber_enabled_size, R.attr.touch_target_height, R.attr.unplayed_color};
    public static final int[] controllerAttrs = new int[]{R.attr.ad_marker_color, R.attr.ad_marker_width, R.attr.bar_gravity, R.attr.bar_height, R.attr.buffered_color, R.attr.controller_layout_id, R.attr.played_ad_marker_color, R.attr.played_color, R.attr.repeat_toggle_modes, R.attr.scrubber_color, R.attr.scrubber_disabled_size, R.attr.scrubber_dragged_size, R.attr.scrubber_drawable, R.attr.scrubber_enabled_size, R.attr.show_fastforward_button, R.attr.show_next_button, R.attr.show_previous_button, R.attr.show_rewind_button, R.attr.show_shuffle_button, R.attr.show_timeout, R.attr.time_bar_min_update_interval, R.attr.touch_target_height, R.attr.unplayed_color};
    public static final int[] playerViewAttrs = new int[]{R.attr.ad_marker_color, R.attr.ad_marker_width, R.attr.auto_show, R.attr.bar_height, R.attr.buffered_color, R.attr.controller_layout_id, R.attr.default_artwork, R.attr.hide_during_ads, R.attr.hide_on_touch, R.attr.keep_content_on_player_reset, R.attr.played_ad_marker_color, R.attr.played_color, R.attr.player_layout_id, R.attr.repeat_toggle_modes, R.attr.resize_mode, R.attr.scrubber_color, R.attr.scrubber_disabled_size, R.attr.scrubber_dragged_size, R.attr.scrubber_drawable, R.attr.scrubber_enabled_size, R.attr.show_buffering, R.attr.show_shuffle_button, R.attr.show_timeout, R.attr.shutter_background_color, R.attr.surface_type, R.attr.time_bar_min_update_interval, R.attr.touch_target_height, R.attr.unplayed_color, R.attr.use_artwork, R.attr.use_controller};
    public static final int[] viewAttrs = new int[]{android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static final int[] nameTagAttrs = new int[]{android.R.attr.name, android.R.attr.tag};
    /**
     * Four separate objects, so identity comparison tells them apart even though they hold no
     * state.
     */
    public static final ViewUtils firstInstance = new ViewUtils();
    public static final ViewUtils secondInstance = new ViewUtils();
    public static final ViewUtils thirdInstance = new ViewUtils();
    public static final ViewUtils fourthInstance = new ViewUtils();
}
