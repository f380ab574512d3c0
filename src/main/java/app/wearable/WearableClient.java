/*
 * Provides message listening and sending on top of MessageClientBase. addMessageListener registers
 * a listener through the manager with an intent filter for the message-received action.
 * removeListener builds the listener key the same way and unregisters by that key. sendMessage
 * enqueues a SendMessageCall and returns a task converted from its result. Keys come from
 * ListenerHolderFactory.create with the client's looper, the listener and the tag
 * "MessageListener".
 */
package app.wearable;

import android.content.Context;
import android.content.IntentFilter;

import api.ApiClientAdapter;
import api.ListenerHandle;
import api.ListenerHolderFactory;
import base.Noop;
import common.Checks;
import common.Equality;
import common.ResultTasks;
import tasks.PendingTask;
import wear.MessageClientBase;

public final class WearableClient extends MessageClientBase {

    public final SendHelper sendHelper = new SendHelper();

    public WearableClient(Context context, com.google.android.gms.common.api.b_2.a_2 settings) {
        super(context, settings);
    }

    @Override
    public final PendingTask removeListener(MessageClientBase.MessageListener listener) {
        return unregisterListener(ListenerHolderFactory.create(this.looper, listener, "MessageListener").key, 0);
    }

    public final PendingTask addMessageListener(MessageClientBase.MessageListener listener) {
        // The filter matches the message-received action on wear: URIs from any host. Passing null
        // as the port places no port restriction.
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.wearable.MESSAGE_RECEIVED");
        intentFilter.addDataScheme("wear");
        intentFilter.addDataAuthority("*", null);
        IntentFilter[] intentFilterArr = new IntentFilter[]{intentFilter};
        ListenerHandle handle = ListenerHolderFactory.create(this.looper, listener, "MessageListener");
        ListenerRegisterRequest listenerRegisterRequest = new ListenerRegisterRequest(listener, intentFilterArr, handle);
        // The register and unregister requests share the same listener and handle key, so the
        // manager can pair them later.
        ListenerUnregisterRequest listenerUnregisterRequest = new ListenerUnregisterRequest(listener, handle.key);

        // Registration and unregistration must use the same listener key.
        Checks.checkNotNull(handle.key, "Listener has already been released.");
        Checks.checkNotNull(handle.key, "Listener has already been released.");
        Checks.checkArgument("Listener registration and unregistration methods must be constructed with the same ListenerHolder.", Equality.equal(handle.key, handle.key));

        return this.manager.registerListener(this, listenerRegisterRequest, listenerUnregisterRequest, Noop.INSTANCE);
    }

    public final PendingTask sendMessage(String nodeId, String path, byte[] payload) {
        ApiClientAdapter client = this.apiClient;
        SendMessageCall call = new SendMessageCall(client, nodeId, path, payload);
        // The call is enqueued before the task is built. ResultTasks.toTask then converts the
        // call's result with SendResultConverter.INSTANCE.
        client.owner.enqueue(0, call);
        return ResultTasks.toTask(call, SendResultConverter.INSTANCE);
    }
}
