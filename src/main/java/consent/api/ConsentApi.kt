/*
 * Declares the consent operations: reading consent, campaign and status data, checking consent or
 * getting its string for each CampaignType, opening the privacy manager on a PMTab, parsing a
 * string and sending a user choice.
 */
package consent.api

import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab
import ih.a_2
import th.d_2
import th.k_2
import th.n_2
import th.o_2
import uh.b_2
import uh.j_2

interface ConsentApi {

    fun getConsentStates(): a_2<k_2>
    fun getCampaignStates(campaignType: CampaignType): a_2<d_2>
    fun getConsentDetails(): j_2
    fun hasConsent(campaignType: CampaignType): Boolean
    /**
     * The result is nullable, so callers must handle a missing consent string.
     */
    fun getConsentString(campaignType: CampaignType): String?
    fun requestPrivacyManager(campaignType: CampaignType, tab: PMTab, value: String): a_2<*>
    fun requestPrivacyManagerWithValue(campaignType: CampaignType, value: String, tab: PMTab, value2: String): a_2<*>
    fun parse(value: String): n_2
    fun sendChoice(choice: o_2)
    fun getConsentStatus(): a_2<b_2>
    fun getConsentData(): a_2<uh.d_2>
}
