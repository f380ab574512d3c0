/*
 * SERENDIPITY SDK STAND-IN. The Serendipity SDK is not served to this build (app/sdk/core and
 * app/serendipity hold some of its internals); this is a small working replacement for one of the
 * internal types those files call. Its service layer is answered by stubs/api_server.py.
 */
package com.norrilor.serendipity.internal.servicelayer.retrofit.response;
import java.util.Map;

/** The default Acorn code (-1 for none) and the geographies (e.g. "NUTS3") of the device's address. */
public class ResponseDefaultSocioeconomic {
    private int acornCode = -1;
    private Map<String, String> geographies;

    public int getAcornCode() {
        return acornCode;
    }

    public Map<String, String> getGeographies() {
        return geographies;
    }
}
