package app.home;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a0_2;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.StationItem;
import com.renvolia.framework.controller.MainApplication;

import app.listen.api.ApiUrls;

public final class StationPagerAdapter extends a0_2 {

    public StationItem station;
    public ListenMainApplication application;

    public StationPagerAdapter(FragmentManager fm, StationItem station) {
        super(fm);
        this.station = station;
        application = (ListenMainApplication)MainApplication.instance;
    }

    /**
     * Returns 3 when ApiUrls.regionCode is "GB" and 2 for every other region. A null regionCode
     * throws here.
     */
    @Override
    public int b() {
        if (ApiUrls.regionCode.equals("GB"))
            return 3;
        else
            return 2;
    }

}
