/*
 * Completes a Void task from a Status. Codes 0 and 4001 both count as success and set a null
 * result. Any other code fails the task with an ApiException wrapping the status.
 */
package app.wearable;

import api.ResultSink;
import tasks.TaskSource;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class VoidStatusCallback implements ResultSink {
    public final TaskSource<Void> taskSource;

    public VoidStatusCallback(TaskSource<Void> taskSource) {
        this.taskSource = taskSource;
    }

    @Override
    public final void accept(Object result) {
        Status status = (Status) result;
        int i = status.b;
        if (i == 0 || i == 4001) {
            this.taskSource.setResult(null);
        } else {
            this.taskSource.setException(new ApiException(status));
        }
    }
}
