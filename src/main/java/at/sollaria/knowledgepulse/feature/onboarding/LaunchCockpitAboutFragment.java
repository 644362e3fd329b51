/*
 * Fills an about screen with server and client details. onViewCreated resolves the settings and
 * server-info dependencies, reads the current server info synchronously, binds the views in
 * initWidgets and then passes the info to handleServerInfoReceived. That method writes the server
 * lines and wires the imprint, policy and terms buttons to pages derived from the server's URL.
 * The client lines come from Build and from the app's own PackageInfo, and a hidden group of extra
 * details appears once any client line is tapped. The order matters: the views, the dialog and the
 * settings manager must all exist before handleServerInfoReceived runs.
 */
package at.sollaria.knowledgepulse.feature.onboarding;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.business.SettingsManager;
import at.sollaria.knowledgepulse.business.model.domain.ServerInfo;
import at.sollaria.knowledgepulse.business.repository.ServerInfoRepository;
import at.sollaria.knowledgepulse.webservice.WebURIConstants;
import at.sollaria.parents.BaseFoxActivity;
import at.sollaria.parents.BaseFoxFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.koin.java.KoinJavaComponent;

public class LaunchCockpitAboutFragment extends BaseFoxFragment {

    /**
     * Appended directly to the server URL to form the webservice line, so it carries its own
     * leading slash.
     */
    private static final String KNOWLEDGE_PULSE_WS_REST = "/KnowledgePulse/ws/rest ";

    private TextView mTxtServerDate;
    private TextView mTxtServerVersion;
    private TextView mTxtServerBuild;
    private BaseFoxActivity screen;
    private Button btnImprint, btnPolicy, btnTerms;
    private ProgressDialog mProgressDialog;
    private TextView mTxtServerWebservice;
    private TextView mTxtClientAppVersion;
    private TextView mTxtClientSDKVersion;
    private TextView mTxtClientAndroidVersion;
    private TextView otherAppId;
    private TextView otherBuildType;
    private TextView otherFlavor;
    private TextView otherTimeInstall;
    private TextView otherTimeUpdate;
    /**
     * Hidden extra-details group, made visible by a tap on any of the three client text views.
     */
    private ViewGroup moreInfos;
    private SettingsManager settingsManager;
    private ServerInfoRepository serverInfoRepository;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_neo_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cast without a check, so the host activity must be a BaseFoxActivity; it is used for the
        // package lookup and for the toolbar setup in onResume.
        screen = ((BaseFoxActivity) getActivity());

        // Built before handleServerInfoReceived, which dismisses it unconditionally.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage(getString(R.string.wait_dialog_message));
        mProgressDialog.setCancelable(false);

        // Both must be resolved before handleServerInfoReceived, whose null fallback reads the
        // active server URL from the settings manager.
        settingsManager = KoinJavaComponent.get(SettingsManager.class);
        serverInfoRepository = KoinJavaComponent.get(ServerInfoRepository.class);

        // blockingGet waits on the calling thread until the repository yields a value; a null
        // result is handled by handleServerInfoReceived.
        ServerInfo serverInfo  = serverInfoRepository.getCurrentServerInfo().blockingGet();

        // initWidgets must come first, because handleServerInfoReceived writes into the views it
        // looks up.
        initWidgets();
        handleServerInfoReceived(serverInfo);

        String clientAndroidVersion = getString(R.string.systeminfoClientAndroidVersion, Build.VERSION.RELEASE);
        String clientSDKVersion = getString(R.string.systeminfoClientSDKVersion, String.valueOf(Build.VERSION.SDK_INT));

        mTxtClientAndroidVersion.setText(clientAndroidVersion);
        mTxtClientSDKVersion.setText(clientSDKVersion);

        PackageInfo info;
        try {
            info = screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0);

            String clientAppVersion = getString(R.string.systeminfoClientAppVersion, info.versionName);
            // The numeric version code is appended in parentheses after the formatted version
            // name.
            String clientAppVersionCode = " (" + info.versionCode + ")";

            mTxtClientAppVersion.setText(clientAppVersion + clientAppVersionCode);

            // These three lines are fixed text and are not read from the package.
            otherAppId.setText("APPLICATION_ID: \tat.sollaria.obw");
            otherBuildType.setText("BUILD_TYPE: \trelease");
            otherFlavor.setText("FLAVOR: \tobw");
            otherTimeInstall.setText("Install: \t" + formatTime(info.firstInstallTime));
            otherTimeUpdate.setText("Update: \t" + formatTime(info.lastUpdateTime));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    /**
     * Formats epoch milliseconds in the device's default time zone and locale; for example, 0 in a
     * UTC zone gives 1970-01-01 00:00:00.
     */
    private String formatTime(long timeMillis) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(timeMillis);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return df.format(cal.getTime());
    }

    @Override
    public void onResume() {
        super.onResume();

        // screen is only assigned in onViewCreated, so the check skips the toolbar when it is
        // unset; running on every resume restores the about title when the user returns here.
        if (screen != null) {
            screen.configureToolbar(true, R.string.systeminfoTitle);
        }
    }

    /**
     * Requires getView() to be non-null, so it may only run after onCreateView has returned the
     * inflated layout, as it does from onViewCreated.
     */
    private void initWidgets() {
        mTxtServerDate = (TextView) getView().findViewById(R.id.systeminfoServerDate);
        mTxtServerVersion = (TextView) getView().findViewById(R.id.systeminfoServerVersion);
        mTxtServerBuild = (TextView) getView().findViewById(R.id.systeminfoServerBuild);
        mTxtServerWebservice = (TextView) getView().findViewById(R.id.systeminfoServerWebservice);
        mTxtClientAppVersion = (TextView) getView().findViewById(R.id.systeminfoClientAppVersion);
        mTxtClientAndroidVersion = (TextView) getView().findViewById(R.id.systeminfoClientAndroidVersion);
        mTxtClientSDKVersion = (TextView) getView().findViewById(R.id.systeminfoClientSDKVersion);
        btnImprint = (Button) getView().findViewById(R.id.btnImprint);
        btnPolicy = (Button) getView().findViewById(R.id.btnPolicy);
        btnTerms = (Button) getView().findViewById(R.id.btnTerms);
        moreInfos = (ViewGroup) getView().findViewById(R.id.moreInfos);

        otherAppId = (TextView) getView().findViewById(R.id.otherAppId);
        otherBuildType = (TextView) getView().findViewById(R.id.otherBuildType);
        otherFlavor = (TextView) getView().findViewById(R.id.otherFlavor);
        otherTimeInstall = (TextView) getView().findViewById(R.id.otherTimeInstall);
        otherTimeUpdate = (TextView) getView().findViewById(R.id.otherTimeUpdate);

        // No listener hides the group again, so once shown it stays visible.
        mTxtClientAppVersion.setOnClickListener((view) -> moreInfos.setVisibility(View.VISIBLE));
        mTxtClientAndroidVersion.setOnClickListener((view) -> moreInfos.setVisibility(View.VISIBLE));
        mTxtClientSDKVersion.setOnClickListener((view) -> moreInfos.setVisibility(View.VISIBLE));
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, such as a browser.
     */
    private void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Accepts null: placeholders then show ? for build, date and version, and the server URL falls
     * back to the active one from settings.
     */
    @SuppressLint("SetTextI18n")
    public void handleServerInfoReceived(ServerInfo serverInfo) {
        mProgressDialog.dismiss();

        if (serverInfo == null) {
            serverInfo = new ServerInfo();
            serverInfo.setBuildDate("?");
            serverInfo.setBuildName("?");
            serverInfo.setVersion("?");
            serverInfo.setServerUrl(settingsManager.getActiveServerUrl());
        }

        // The link targets are derived from the server URL and captured by the button listeners
        // below, so every call rewires all three buttons.
        final WebURIConstants webUris = new WebURIConstants(getContext(), serverInfo.getServerUrl());

        btnImprint.setOnClickListener((view) -> openLink(webUris.getURIImprint()));
        btnPolicy.setOnClickListener((view) -> openLink(webUris.getURIPolicy()));
        btnTerms.setOnClickListener((view) -> openLink(webUris.getURITerms()));

        // Plain concatenation: the webservice line is the server URL followed directly by the REST
        // path constant.
        String serverWebServiceWebPath = serverInfo.getServerUrl() + KNOWLEDGE_PULSE_WS_REST;

        String serverBuildIdentifier = getString(R.string.systeminfoServerBuild, serverInfo.getBuildName());
        String serverBuildDate = getString(R.string.systeminfoServerDate, serverInfo.getBuildDate());
        String serverVersion = getString(R.string.systeminfoServerVersion, serverInfo.getVersion());
        String serverWebservice = getString(R.string.systeminfoServerWebservice, serverWebServiceWebPath);

        mTxtServerBuild.setText(serverBuildIdentifier);
        mTxtServerDate.setText(serverBuildDate);
        mTxtServerVersion.setText(serverVersion);
        mTxtServerWebservice.setText(serverWebservice);
    }

}
