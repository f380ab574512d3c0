/*
 * Completes a Boolean task from a Status result. Code 0 yields true and code 4002 yields false.
 * Every other code fails the task with an ApiException wrapping that status.
 */
package app.wearable;

import api.ResultSink;
import tasks.TaskSource;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class BooleanStatusCallback implements ResultSink {
    public final TaskSource<Boolean> taskSource;

    public BooleanStatusCallback(TaskSource<Boolean> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void accept(Object result) {
        // The sink is expected to receive only Status objects; anything else throws
        // ClassCastException.
        Status status = (Status) result;
        int i = status.b;

        if (i == 0) {
            this.taskSource.setResult(true);
            return;
        }
        if (i == 4002) {
            this.taskSource.setResult(false);
        } else {
            this.taskSource.setException(new ApiException(status));
        }

    }
}
