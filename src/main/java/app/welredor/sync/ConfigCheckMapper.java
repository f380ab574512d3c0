/*
 * Maps pipeline values in one of three ways, chosen by kind. Kind 0 unpacks a Quad into its four
 * parts and returns an ActionCompletable around a k_2 built from those parts and the captured q_2;
 * StateSyncMergeMapper uses this form in flatMapCompletable. Kind 1 passes the captured
 * SessionIdProviderImpl and the input Triple to SessionIdProviderImpl.c. Every other kind compares
 * OS, SDK and app version patterns from an SdkConfiguration against this device and package. It
 * emits the resulting flag paired with the unchanged configuration.
 */
package app.welredor.sync;

import android.content.pm.PackageManager;
import android.os.Build;

import collectionutil.CollectionUtils;

import com.welredor.android.config.api.model.SdkConfiguration;
import com.welredor.android.engine.model.LookalikeData;
import com.welredor.android.event.SessionIdProviderImpl;
import com.welredor.android.internal.Sdk;

import completables.ActionCompletable;

import functions.MapFunction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.text.Regex;

import optional.Quad;

import patterns.PatternUtils;

import support.SupportUtils;

public final class ConfigCheckMapper implements MapFunction {
    public final int kind;
    public final Object captured;

    public ConfigCheckMapper(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
                {
                    com.welredor.android.engine.q_2 engine = (com.welredor.android.engine.q_2) captured;
                    Quad quad = (Quad) input;
                    SyncEngine syncEngine = (SyncEngine) quad.first;
                    Map tpd = (Map) quad.second;
                    LookalikeData lookalikes = (LookalikeData) quad.third;
                    Pair segments = (Pair) quad.fourth;
                    com.welredor.android.engine.k_2 action = new com.welredor.android.engine.k_2(engine, syncEngine, tpd, lookalikes, segments);
                    return new ActionCompletable(action);
                }
            case 1:
                return SessionIdProviderImpl.c((SessionIdProviderImpl) captured, (Triple) input);
            default:
                {
                    Sdk sdk = (Sdk) captured;
                    SdkConfiguration configuration = (SdkConfiguration) input;
                    boolean enabled = false;
                    String appVersion = null;
                    // A NameNotFoundException leaves appVersion null, and the check below turns it
                    // into an empty string. The app-version patterns are then tested against empty
                    // text instead of the whole mapping failing.
                    try {
                        appVersion = sdk.a.getPackageManager().getPackageInfo(sdk.a.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {}
                    String manufacturer = Build.MANUFACTURER;
                    String osVersion = Build.VERSION.RELEASE;
                    String packageName = sdk.a.getPackageName();
                    if (appVersion == null) {
                        appVersion = "";
                    }
                    // Both lists are fallbacks. The first survives only on an Amazon device whose
                    // configuration has no "amazon" entry; the second is used when any other
                    // device's configuration has no "android" entry.
                    Iterable osVersionPatterns = SupportUtils.listOf(new String[]{"3", "4", "4.5.1"});
                    Iterable androidDefaults = SupportUtils.listOf(new String[]{"4.*", "3.*", "2.*", "1.*"});
                    // Objects.equals cannot throw on a null Build.MANUFACTURER; such a device
                    // takes the non-Amazon branch.
                    if (Objects.equals(manufacturer, "Amazon")) {
                        Iterable amazonPatterns = (List<String>) configuration.b.get("amazon");
                        if (amazonPatterns != null) {
                            osVersionPatterns = amazonPatterns;
                        }
                    } else {
                        osVersionPatterns = (List<String>) configuration.b.get("android");
                        if (osVersionPatterns == null) {
                            osVersionPatterns = androidDefaults;
                        }
                    }

                    // The SDK stays enabled only if none of the OS, SDK or app version patterns match.
                    ArrayList<Regex> osVersionRegexes = new ArrayList<>(CollectionUtils.sizeOrDefault(osVersionPatterns, 10));
                    // Each pattern goes through PatternUtils.toRegex first, and the capacity from
                    // sizeOrDefault only presizes the ArrayList. An empty pattern list yields no
                    // regexes, so the OS check cannot match.
                    for (String pattern : (Iterable<String>) osVersionPatterns) {
                        osVersionRegexes.add(PatternUtils.toRegex(pattern));
                    }
                    boolean osVersionMatched = false;
                    for (Regex regex : osVersionRegexes) {
                        // Kotlin's Regex.matches requires the whole version string to match, not a
                        // substring, and the first hit ends the scan.
                        if (regex.matches(osVersion)) {
                            osVersionMatched = true;
                            break;
                        }
                    }
                    if (!osVersionMatched) {
                        // Reached only when no OS pattern matched. These patterns are tested
                        // against the fixed string "1.5.12" rather than anything read from the
                        // device.
                        Iterable sdkVersionPatterns = configuration.d;
                        ArrayList<Regex> sdkVersionRegexes = new ArrayList<>(CollectionUtils.sizeOrDefault(sdkVersionPatterns, 10));
                        for (String pattern : (Iterable<String>) sdkVersionPatterns) {
                            sdkVersionRegexes.add(PatternUtils.toRegex(pattern));
                        }
                        boolean sdkVersionMatched = false;
                        for (Regex regex : sdkVersionRegexes) {
                            if (regex.matches("1.5.12")) {
                                sdkVersionMatched = true;
                                break;
                            }
                        }
                        if (!sdkVersionMatched) {
                            Map<String, List<String>> appVersionsByPackage = configuration.c;
                            LinkedHashMap<String, List<String>> matchingPackages = new LinkedHashMap<>();
                            // App rules work in two stages. Each key is itself turned into a regex
                            // and tested against this package name, and only the version lists of
                            // matching keys are kept. LinkedHashMap keeps the configuration's
                            // iteration order for the scan below.
                            for (Map.Entry<String, List<String>> entry : appVersionsByPackage.entrySet()) {
                                if (PatternUtils.toRegex(entry.getKey()).matches(packageName)) {
                                    matchingPackages.put(entry.getKey(), entry.getValue());
                                }
                            }
                            boolean appVersionMatched = false;
                            for (Map.Entry<String, List<String>> entry : matchingPackages.entrySet()) {
                                for (String pattern : entry.getValue()) {
                                    if (PatternUtils.toRegex(pattern).matches(appVersion)) {
                                        appVersionMatched = true;
                                        break;
                                    }
                                }
                                // The inner break leaves only the pattern loop; this one also
                                // skips the remaining matching packages.
                                if (appVersionMatched) {
                                    break;
                                }
                            }
                            // When no package key matched, matchingPackages is empty, no version
                            // is tested, and this branch enables the SDK.
                            if (!appVersionMatched) {
                                enabled = true;
                            }
                        }
                    }
                    // The configuration travels with the flag, so later steps receive it whether
                    // or not the SDK was enabled.
                    return new Pair<>(enabled, configuration);
                }
        }
    }
}
