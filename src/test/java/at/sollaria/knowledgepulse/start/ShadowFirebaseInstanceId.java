package at.sollaria.knowledgepulse.start;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the push registration of Google Play services, which Robolectric's device lacks:
 * the app's instance gets an id and a push token of this process, as a device would hand them out.
 * Registered for every test and the start in robolectric.properties.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    private static final String ID = UUID.randomUUID().toString();

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return ID;
            }

            @Override
            public String getToken() {
                return "push-token-" + ID;
            }
        });
    }
}
