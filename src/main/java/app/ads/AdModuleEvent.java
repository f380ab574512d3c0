/*
 * Immutable record of one ad event handed to modules: event type, ad manager, optional ad,
 * optional extra data and optional error. The constructor's mask can force any of the three
 * optional fields to null, whatever was passed for them. The getters return the stored fields
 * unchanged. equals and hashCode cover all five fields, and toString prints them under the label
 * ModuleEventImpl.
 */
package app.ads;

import com.ad.core.adBaseManager.AdEvent;
import com.ad.core.module.AdBaseManagerForModules;
import com.ad.core.module.AdDataForModules;
import com.ad.core.module.ModuleEvent;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdModuleEvent implements ModuleEvent {

	public final AdEvent.Type type;
	public final AdBaseManagerForModules adBaseManager;
	public final AdDataForModules ad;
	public final Map<String, Object> extraAdData;
	public final java.lang.Error error;

	/**
	 * Mask bits clear fields: 4 clears ad, 8 clears extraAdData and 16 clears error. No bit
	 * touches type or the manager. Example: mask 12 keeps the passed error but stores null for ad
	 * and extraAdData.
	 */
	public AdModuleEvent(AdEvent.Type type, AdBaseManagerForModules adBaseManagerForModules, AdDataForModules ad, Map<String, Object> extraAdData, java.lang.Error error, int mask) {
		// Both checks run before any field is assigned, so a null type or manager throws and no
		// object is built.
		Intrinsics.checkNotNullParameter(type, "type");
		Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
		ad = (mask & 4) != 0 ? (AdDataForModules) null : ad;
		extraAdData = (mask & 8) != 0 ? (Map<String, Object>) null : extraAdData;
		error = (mask & 16) != 0 ? (java.lang.Error) null : error;
		this.type = type;
		this.adBaseManager = adBaseManagerForModules;
		this.ad = ad;
		this.extraAdData = extraAdData;
		this.error = error;
	}

	/**
	 * Always fails: throw null raises a NullPointerException, so an instance can only come from
	 * the six-argument constructor.
	 */
	public AdModuleEvent() {
		throw null;
	}

	@Override
	public AdEvent.Type getType() {
		return this.type;
	}

	@Override
	public AdBaseManagerForModules getAdBaseManagerForModules() {
		return this.adBaseManager;
	}

	@Override
	public AdDataForModules getAd() {
		return this.ad;
	}

	@Override
	public Map<String, Object> getExtraAdData() {
		return this.extraAdData;
	}

	@Override
	public java.lang.Error getError() {
		return this.error;
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof AdModuleEvent) {
				AdModuleEvent event = (AdModuleEvent) other;
				// Intrinsics.areEqual is null-tolerant equality, so two events whose optional
				// fields are both null still match.
				if (Intrinsics.areEqual(this.type, event.type) && Intrinsics.areEqual(this.adBaseManager, event.adBaseManager) && Intrinsics.areEqual(this.ad, event.ad) && Intrinsics.areEqual(this.extraAdData, event.extraAdData) && Intrinsics.areEqual(this.error, event.error)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		AdEvent.Type type = this.type;
		int typeHash;
		if (type != null) {
			typeHash = type.hashCode();
		} else {
			typeHash = 0;
		}

		AdBaseManagerForModules adBaseManager = this.adBaseManager;
		int managerHash;
		if (adBaseManager != null) {
			managerHash = adBaseManager.hashCode();
		} else {
			managerHash = 0;
		}

		AdDataForModules ad = this.ad;
		int adHash;
		if (ad != null) {
			adHash = ad.hashCode();
		} else {
			adHash = 0;
		}

		Map<String, Object> extraAdData = this.extraAdData;
		int extraHash;
		if (extraAdData != null) {
			extraHash = extraAdData.hashCode();
		} else {
			extraHash = 0;
		}

		java.lang.Error error = this.error;
		int errorHash = 0;
		if (error != null) {
			errorHash = error.hashCode();
		}

		// Each field is folded in with the usual 31 multiplier, and a null field counts as 0.
		// Events that are equal therefore always hash alike.
		return (((((typeHash * 31 + managerHash) * 31 + adHash) * 31 + extraHash) * 31) + errorHash);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// The printed label is ModuleEventImpl, not the class name, so log lines show that prefix.
		builder.append("ModuleEventImpl(type=");
		builder.append(this.type);
		builder.append(", adBaseManagerForModules=");
		builder.append(this.adBaseManager);
		builder.append(", ad=");
		builder.append(this.ad);
		builder.append(", extraAdData=");
		builder.append(this.extraAdData);
		builder.append(", error=");
		builder.append(this.error);
		builder.append(")");
		return builder.toString();
	}
}
