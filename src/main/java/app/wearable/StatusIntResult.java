/*
 * Holds a Status and an int code in final fields and exposes both through MessageSendResult.
 * SendMessageCall supplies -1 as the code, while StatusResultCallback takes the code from the
 * service response.
 */
package app.wearable;

import wear.MessageSendResult;

import com.google.android.gms.common.api.Status;

public final class StatusIntResult implements MessageSendResult {
    public final Status status;
    public final int statusCode;

    public StatusIntResult(Status status, int statusCode) {
        this.status = status;
        this.statusCode = statusCode;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final int getCode() {
        return this.statusCode;
    }
}
