/*
 * Shows and edits the signed-in user's profile inside a NeoMyKFoxScreen activity. The fields are
 * first and last name, an optional nickname, optional aux data and a knowledge-match switch, and
 * the activity's model holds the live profile and performs every save. onActivityCreated gets its
 * dependencies and blocks once to read the current server info, whose flags decide which optional
 * fields exist and how they are checked. It then wires the widgets and observes three model
 * streams. Each profile emission refreshes the mTemp snapshots and the fields, a failed save
 * restores the fields from those snapshots, and a successful save shows a toast.
 */
package at.sollaria.knowledgepulse.feature.my_kfox;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;

import at.sollaria.knowledgepulse.KnowledgePulseApplication;
import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository;
import at.sollaria.knowledgepulse.business.usecase.InitAppUseCase;
import at.sollaria.knowledgepulse.business.usecase.OnboardingUseCase;
import at.sollaria.knowledgepulse.common.PrivateUserProfile;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.common.UserProfile;
import at.sollaria.knowledgepulse.feature.analytics.EventProfileChangeName;
import at.sollaria.knowledgepulse.gui.helpers.DialogHelper;
import at.sollaria.knowledgepulse.gui.helpers.ToastManager;
import at.sollaria.knowledgepulse.gui.tasks.DownloadImageForUrlTask;
import at.sollaria.knowledgepulse.gui.tasks.TaskObserver;
import at.sollaria.knowledgepulse.logic.interfaces.KnowledgePulseAppManager;
import at.sollaria.knowledgepulse.logic.interfaces.UserProfileManager;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.parents.BaseFoxFragment;
import at.sollaria.parents.IntentBundleArgs;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

import timber.log.Timber;

public class MyFoxProfileFragment extends BaseFoxFragment implements TaskObserver {

    /**
     * The simple class name, "MyFoxProfileFragment".
     */
    public static final String FOX_FRAGMENT_ID = MyFoxProfileFragment.class.getSimpleName();

    private EditText firstNameTextView;
    private EditText lastNameTextView;
    private EditText nicknameTextView;
    private EditText auxDataTextView;

    /**
     * Last known field values. They are refreshed on every profile emission and after every save
     * click, and are written back into the fields when a save fails. Profile getters may hand back
     * null, which is why the restore code checks each one.
     */
    private String mTempFirstName = "", mTempLastName = "", mTempNickname = "", mTempAuxData = "";

    private SwitchCompat switchMatchEnabled;

    private UserProfileManager userProfileManager;

    private KnowledgePulseApplication mApp;
    private KnowledgePulseAppManager appManager;
    private OnboardingUseCase onboardingUseCase;
    private InitAppUseCase initAppUseCase;

    /**
     * Read once in onActivityCreated; its nickname, knowledge-match and aux-data flags gate
     * visibility, copying, restoring and validation throughout the class.
     */
    private ServerInfo currentServerInfo;
    private ProgressDialog mDialog;
    /**
     * The hosting activity, whose model owns the live profile; the cast in onActivityCreated
     * requires the fragment to be hosted by a NeoMyKFoxScreen.
     */
    private NeoMyKFoxScreen screen;

    private ServerInfoRepository serverInfoRepository;

    private NestedScrollView fragmentContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the layout; widgets are looked up in initWidgets, after getView() has a
        // value.
        return inflater.inflate(R.layout.fragment_neo_my_fox_profile, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        screen = (NeoMyKFoxScreen) getActivity();
        mApp = (KnowledgePulseApplication) getContext().getApplicationContext();
        appManager = mApp.getKnowledgePulseAppManager();
        serverInfoRepository = KoinJavaComponent.get(ServerInfoRepository.class);
        userProfileManager = mApp.getUserProfileManager();
        onboardingUseCase = KoinJavaComponent.get(OnboardingUseCase.class);
        initAppUseCase = KoinJavaComponent.get(InitAppUseCase.class);
        // blockingGet waits on the calling thread until the server info arrives; it has to run
        // before initWidgets, which reads its flags at once.
        currentServerInfo = serverInfoRepository.getCurrentServerInfo().blockingGet();
        initWidgets();

        // When the model emits an update error, the fields are refilled from the current live
        // profile, replacing the text the user typed with the stored values.
        screen.model.getLiveUpdateThrowable().observe(getViewLifecycleOwner(), new Observer<Throwable>() {
            @Override
            public void onChanged(Throwable throwable) {
                UserProfile userProfile = screen.model.getLiveUserProfile().getValue();
                if (userProfile != null) {
                    presentProfileData(userProfile);
                }
            }
        });

        // Each profile emission re-snapshots the values and refills the widgets through
        // presentProfileData.
        screen.model.getLiveUserProfile().observe(getViewLifecycleOwner(), profile -> presentProfileData(profile));

        // react to the result of saving the profile
        screen.model.getLiveUserUpdateResource().observe(getViewLifecycleOwner(), resource -> {
            // On failure the fields go back to the snapshots. Nickname and aux data are restored
            // only under the same server flags that presentProfileData uses to snapshot them.
            if (!resource.isSuccess()) {
                //restore old
                if (mTempFirstName != null) {
                    firstNameTextView.setText(mTempFirstName);
                }
                if (mTempLastName != null) {
                    lastNameTextView.setText(mTempLastName);
                }
                if (currentServerInfo.getNicknameEnabled() && currentServerInfo.getEnableKnowledgeMatch()) {
                    if (mTempNickname != null) {
                        nicknameTextView.setText(mTempNickname);
                    }
                }
                if (currentServerInfo.isAuxDataEnabled()) {
                    if (mTempAuxData != null) {
                        auxDataTextView.setText(mTempAuxData);
                    }
                }
            }else{
                ToastManager.INSTANCE.showInfo(getContext(), R.string.preference_saved);
            }
        });


    }

    /**
     * A null profile is ignored. The nickname snapshot is taken only when the server enables both
     * nickname and knowledge match. setChecked notifies the listener registered in initWidgets
     * whenever the state changes, so a profile whose match flag differs from the switch also
     * reaches enableKmatchAndSafe.
     */
    private void presentProfileData(UserProfile userProfile) {
        if (userProfile != null) {
            mTempFirstName = userProfile.getFirstName();
            mTempLastName = userProfile.getLastName();
            if (currentServerInfo.getNicknameEnabled() && currentServerInfo.getEnableKnowledgeMatch()) {
                mTempNickname = userProfile.getNickname();
            }
            if (currentServerInfo.isAuxDataEnabled()) {
                mTempAuxData = userProfile.getAuxData();
            }


            switchMatchEnabled.setChecked(userProfile.getKnowledgeMatchEnabled());

            updateWidgets();
        }
    }

    /**
     * Requires the fragment's view to exist, since every lookup goes through getView().
     */
    private void initWidgets() {
        Intent intent = getActivity().getIntent();
        // The thanks-for-registering text stays visible only when the activity's intent carries
        // isAfterLogin set to true.
        if (!intent.getBooleanExtra("isAfterLogin", false)) {
            getView().findViewById(R.id.profile_thanksForRegister).setVisibility(View.GONE);
        }

        fragmentContent = getView().findViewById(R.id.fragment_content);
        firstNameTextView = getView().findViewById(R.id.profile_EditGivenName);
        lastNameTextView = getView().findViewById(R.id.profile_EditFamilyName);
        nicknameTextView = getView().findViewById(R.id.profile_EditNickname);
        auxDataTextView = getView().findViewById(R.id.auxDataTextView);
        // Initial visibility depends only on the server flag; the switch listener later narrows it
        // to the server flag and the switch being checked.
        if (currentServerInfo.getNicknameEnabled()) {
            nicknameTextView.setVisibility(View.VISIBLE);
        } else {
            nicknameTextView.setVisibility(View.GONE);
        }
        if (currentServerInfo.isAuxDataEnabled()) {
            auxDataTextView.setVisibility(View.VISIBLE);
        } else {
            auxDataTextView.setVisibility(View.GONE);
        }
        switchMatchEnabled = getView().findViewById(R.id.switchMatchEnabled);

        Button saveButton = getView().findViewById(R.id.profile_saveButton);
        Button logoutButton = getView().findViewById(R.id.profile_LogoutButton);

        // Focusing any of these three fields scrolls the content to the save button's y position;
        // the first-name field has no such listener.
        lastNameTextView.setOnFocusChangeListener(scrollToButton(saveButton));
        nicknameTextView.setOnFocusChangeListener(scrollToButton(saveButton));
        auxDataTextView.setOnFocusChangeListener(scrollToButton(saveButton));

        saveButton.setOnClickListener(view -> {
            IntentBundleArgs.hideKeyboardFrom(getContext(), getView());
            UserProfile liveProfile = screen.model.getLiveUserProfile().getValue();
            // The edits go to a copy, so a rejected save leaves the live profile as it was.
            UserProfile userProfile = liveProfile == null ? null : new UserProfile(liveProfile.getUserId(),
                    liveProfile.getDisplayName(), liveProfile.getFirstName(), liveProfile.getLastName(),
                    liveProfile.getDateOfBirth(), liveProfile.getKnowledgeMatchEnabled(), liveProfile.getAvatarId(),
                    liveProfile.getUserProfilePictureUrl(), liveProfile.getAuxData(), liveProfile.getNickname());
            // A null live profile skips the save and only logs. The snapshot refresh below still
            // runs.
            if (userProfile != null) {

                userProfile.setFirstName(firstNameTextView.getText().toString());
                userProfile.setLastName(lastNameTextView.getText().toString());
                // The nickname is copied only when the server enables it and the profile's match
                // flag is on; the same condition is passed as the second argument to
                // updateMyUserProfile.
                if (currentServerInfo.getNicknameEnabled() && userProfile.getKnowledgeMatchEnabled()) {
                    userProfile.setNickname(nicknameTextView.getText().toString());
                }
                boolean mValidAuxData = true;
                if (currentServerInfo.isAuxDataEnabled()) {
                    String newAuxData = auxDataTextView.getText().toString();

                    // Two validation modes exist. The length-pattern mode shows the dialog with
                    // the extracted N, and the regex mode shows the generic message through a null
                    // argument.
                    if (currentServerInfo.isAuxDataPatternLengthMatcher()) {
                        if (currentServerInfo.isValidNAuxData(newAuxData)) {
                            userProfile.setAuxData(newAuxData);
                        } else {
                            mValidAuxData = false;
                            showAuxDataError(currentServerInfo.extractNAuxDataPatternN());
                        }
                    } else {
                        if (currentServerInfo.isValidRegexAuxData(newAuxData)) {
                            userProfile.setAuxData(newAuxData);
                        } else {
                            mValidAuxData = false;
                            showAuxDataError(null);
                        }
                    }
                }

                // Invalid aux data blocks the whole update, so neither the names nor the nickname
                // are sent and no tracking event fires.
                if (mValidAuxData) {
                    screen.model.updateMyUserProfile(userProfile, currentServerInfo.getNicknameEnabled() && userProfile.getKnowledgeMatchEnabled());
                    Timber.i("Refreshing privateUserProfile with " + userProfile);

                    screen.getTracking().track(new EventProfileChangeName());
                } else {
                    Timber.w("Could not update privateUserProfile due to invalid auxdata");
                }

            } else Timber.w("privateUserProfile is null but is needed!");

            // Snapshots take the typed text after every click, even when validation failed or the
            // profile was null, so a later failed save restores to this text.
            if (firstNameTextView != null && firstNameTextView.getText() != null)
                mTempFirstName = firstNameTextView.getText().toString();
            if (lastNameTextView != null && lastNameTextView.getText() != null)
                mTempLastName = lastNameTextView.getText().toString();

            if (currentServerInfo.getNicknameEnabled() && currentServerInfo.getEnableKnowledgeMatch()) {
                if (nicknameTextView != null && nicknameTextView.getText() != null) {
                    mTempNickname = nicknameTextView.getText().toString();
                }
            }
            if (currentServerInfo.isAuxDataEnabled()) {
                if (auxDataTextView != null && auxDataTextView.getText() != null) {
                    mTempAuxData = auxDataTextView.getText().toString();
                }
            }

            Timber.i("Profile: mTempFirstName %s", mTempFirstName);
            Timber.i("Profile: mTempLastName %s", mTempLastName);
            Timber.i("Profile: mTempNickname %s", mTempNickname);
            Timber.i("Profile: mTempAuxData %s", mTempAuxData);
        });

        logoutButton.setOnClickListener(view -> {

            // The confirm and cancel callbacks are Kotlin functions, so each returns
            // Unit.INSTANCE.
            DialogHelper.Companion.showConfirmLogoutDialog(getContext(), () -> {
                        Timber.w("Logout clicked!");

                        // Clears app state; on success the activity performs its logout, and on
                        // error the failure is only logged and the user stays on this screen.
                        initAppUseCase.logoutAndClear()
                                .subscribe(
                                        event -> screen.logout(),
                                        error -> {
                                            Timber.w("Could not logout!");
                                        }
                                );
                        return Unit.INSTANCE;
                    },
                    () -> {
                        Timber.i("Logout canceled!");
                        return Unit.INSTANCE;
                    });


        });


        // Runs on user toggles and on setChecked calls from presentProfileData. A non-empty
        // nickname is written into the live profile object itself before the model persists the
        // new match state.
        switchMatchEnabled.setOnCheckedChangeListener((compoundButton, b) -> {
            UserProfile userProfile = screen.model.getLiveUserProfile().getValue();
            if (userProfile != null && currentServerInfo.getNicknameEnabled() && nicknameTextView.getText().length() > 0) {
                userProfile.setNickname(nicknameTextView.getText().toString());
            }

            screen.model.enableKmatchAndSafe(b);

            // The nickname field shows only when the server enables nicknames and the switch is
            // now on.
            if (currentServerInfo.getNicknameEnabled() & b) {
                nicknameTextView.setVisibility(View.VISIBLE);
            } else {
                nicknameTextView.setVisibility(View.GONE);
            }
        });

        // Putting focus on the button and hiding the soft keyboard keeps any text field from
        // grabbing input when the screen opens.
        saveButton.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Names start read-only; updateWidgets enables them later for users who are not social
        // users.
        enableEditing(false);
    }

    /**
     * A non-null N selects the length message, which includes N; null selects the generic format
     * message. Both name the aux-data field.
     */
    private void showAuxDataError(Integer N) {
        KPAlertDialog.Builder builder = new KPAlertDialog.Builder(getContext());
        String auxDataName = getContext().getString(R.string.profile_auxData);
        String message;
        if (N != null) {
            message = getContext().getString(R.string.profile_auxData_n_length_error, auxDataName, N);
        } else {
            message = getContext().getString(R.string.profile_auxData_error, auxDataName);
        }

        builder.setTitle(auxDataName);
        builder.setMessage(message);
        builder.setNeutralButton(R.string.btn_ok, null);

        builder.show(SkinDialogHelper.getInstance());
    }

    private View.OnFocusChangeListener scrollToButton(Button btn) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Scrolls only on gaining focus, not on losing it.
                if (b) {
                    fragmentContent.scrollTo(0, (int) btn.getY());
                }
            }
        };
    }

    /**
     * Field values come from the live profile, falling back to the displayed username split on
     * spaces. For example, "Anna Maria Berg" splits into three parts, so the fallback fills first
     * name "Anna" and last name "Maria". The cast requires any present live profile to be a
     * PrivateUserProfile.
     */
    private void updateWidgets() {
        String[] firstAndLastName = appManager.getDisplayedUsername().split(" ");
        PrivateUserProfile privateUserProfile = (PrivateUserProfile) screen.model.getLiveUserProfile().getValue();
        if (privateUserProfile != null && privateUserProfile.getFirstName() != null) {
            firstNameTextView.setText(privateUserProfile.getFirstName());
        } else if (firstAndLastName.length > 0) {
            firstNameTextView.setText(firstAndLastName[0]);
        }
        if (privateUserProfile != null && privateUserProfile.getLastName() != null) {
            lastNameTextView.setText(privateUserProfile.getLastName());
        } else if (firstAndLastName.length > 1) {
            lastNameTextView.setText(firstAndLastName[1]);
        }
        // The nickname is filled only under the server flag and when a value exists, so a missing
        // nickname leaves the field's current text.
        if (privateUserProfile != null && currentServerInfo.getNicknameEnabled() && privateUserProfile.getNickname() != null) {
            nicknameTextView.setText(privateUserProfile.getNickname());
        }
        if (privateUserProfile != null && currentServerInfo.isAuxDataEnabled()) {
            // Aux data is set even when the profile's value is null.
            auxDataTextView.setText(privateUserProfile.getAuxData());
        }

        // Only the name fields depend on this; social users keep them read-only.
        enableEditing(!screen.isSocialUser());
    }

    /**
     * The nickname and aux-data fields are not touched, so they keep their own enabled state.
     */
    private void enableEditing(boolean enabled) {
        firstNameTextView.setEnabled(enabled);
        lastNameTextView.setEnabled(enabled);
    }

    @Override
    public void updateProgress(int progress, int max) {
        //not implemented
    }

    @Override
    public void taskCompleted(Object o, Object o2) {
        // Only completions from DownloadImageForUrlTask are handled: the widgets are refreshed
        // from the live profile and the progress dialog is hidden.
        if (o instanceof DownloadImageForUrlTask) {
            updateWidgets();
            mDialog.hide();
        }
    }
}
