/*
 * Declares three ways to load a campaign by id, each returning an Outcome around a different
 * payload type; only the typed variant accepts a null id.
 */
package consent

import com.sourcepoint.cmplibrary.exception.CampaignType
import models.CampaignContent
import models.CampaignPayload
import models.CampaignTypeContent
import results.Outcome

interface CampaignService {
    fun loadCampaignOne(campaignId: String): Outcome<CampaignPayload>

    fun loadCampaignTwo(campaignId: String): Outcome<CampaignContent>

    fun loadCampaignWithType(campaignId: String?, campaignType: CampaignType): Outcome<CampaignTypeContent>
}
