/*
 * Hosts consent content by adding and removing views, loading a URL, showing the message or
 * privacy manager, and disposing.
 */
package consent.ui

import android.view.View
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.PMTab

interface ConsentView {
    fun addView(view: View)
    fun loadUrl(url: String)
    fun showPrivacyManager(type: CampaignType, tab: PMTab, value: String)
    fun show()
    fun dispose()
    fun removeView(view: View)
}
