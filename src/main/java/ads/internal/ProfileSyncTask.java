/*
 * Gathers stored received profiles, actions and action errors into a ProfileData payload, wraps it
 * in a service-layer request with account, device and configuration details, and posts it
 * asynchronously. Each store is read while holding its lock from DatabaseLocks, so reads do not
 * overlap other holders of those locks. The same lists are also handed to a SyncState given to the
 * response callback. call returns TRUE once the request is queued, not when the server answers.
 */
package ads.internal;

import com.norrilor.serendipity.internal.cvcql.action.ContainerAction;
import com.norrilor.serendipity.internal.servicelayer.retrofit.request.RequestServiceLayer;
import com.norrilor.serendipity.internal.servicelayer.serialisable.profiles.ProfileData;
import com.norrilor.serendipity.internal.servicelayer.serialisable.profiles.ProfileError;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import ui.ActionStore;
import database.DatabaseLocks;
import database.ReceivedProfileStore;
import network.ServiceFactory;
import profile.SyncState;
import retrofit2.Call;
import serialization.Serializer;
import sync.ResponseCallback;
import sync.SyncInput;
import util.DeviceUtils;
import util.ListUtil;
import util.TimeUtils;

public final class ProfileSyncTask implements Callable {
	
	/**
	 * Must be a SyncInput, since call casts it.
	 */
	public final Object input;
	
	public ProfileSyncTask(Object obj) {
		this.input = obj;
	}

	@Override
	public Object call() {
		
		SyncInput _input = (SyncInput)input;
		
		ArrayList receivedList;
		synchronized (DatabaseLocks.receivedLock) {
			receivedList = new ReceivedProfileStore(_input.context).readReceived();
		}
		ListUtil.isNotEmpty(receivedList);
		receivedList.size();
		
		ProfileData profileData = new ProfileData();
		profileData.setProfileReceivedList(receivedList);
		
		Object actionLock = DatabaseLocks.actionLock;
		ArrayList actionList;
		// Actions and errors are both guarded by actionLock, which is taken separately for each
		// read.
		synchronized (actionLock) {
			actionList = new ActionStore(_input.context).readActions();
		}
		actionList.size();
		profileData.setProfileActionsList(actionList);
		ArrayList<ContainerAction> errorList;
		synchronized (actionLock) {
			errorList = new ActionStore(_input.context).readErrors();
		}
		errorList.size();
		ArrayList<ProfileError> arrayList = new ArrayList<>();
        // Each error action becomes a ProfileError with its id, error text and formatted error
        // time; an empty error list leaves an empty list in the payload rather than null.
        if (ListUtil.isNotEmpty(errorList)) {
            for (ContainerAction action : errorList) {
                arrayList.add(new ProfileError(
                		action.getActionId(),
                		action.getActionError(),
                		TimeUtils.formatTimestamp(action.getErrorTimestamp())));
            }
        }
        profileData.setProfileErrorList(arrayList);
        
        RequestServiceLayer request = 
        		new RequestServiceLayer(
        				_input.account.getClientId(), _input.account.getFrameworkId(),
                DeviceUtils.getDeviceId(_input.context), DeviceUtils.getDeviceModel(_input.context),
                _input.prefs.getConfigVersion(), _input.prefs.getConfigRevision(), _input.context.getPackageName());
        request.setProfileData(profileData);
        request.setTimestamp(TimeUtils.formatTimestamp(System.currentTimeMillis()));
        // A missing messaging token is sent as an empty string.
        request.setCloud_token(_input.prefs.preferences.getString(
				"CLOUD_MESSAGING_TOKEN", ""));
        request.setCvcql_version("1.6.0");
        request.setChannelType("GCM");
    	
    	 SyncState syncState = new SyncState(_input, receivedList, actionList, errorList);
    	 Call<Object> call = ServiceFactory.create(_input.prefs).api.post2ServiceLayer(
    	            _input.account.getAuthenticationToken(), request, "profile", "profile_data");
         Serializer serializer = new Serializer();
         String url = call.request().url().encodedPath();
         serializer.serialize(request);
         // enqueue returns at once, so the response is handled later by ResponseCallback with this
         // serializer and sync state.
         call.enqueue(new ResponseCallback(_input, "profile_data", serializer, syncState));
		
		return Boolean.TRUE;
	}

}
