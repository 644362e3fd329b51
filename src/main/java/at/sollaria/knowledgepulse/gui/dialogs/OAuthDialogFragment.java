/*
 * Shows a web login page inside a dialog and captures the authorization code from the redirect
 * that carries it. Before any page loads, the cache, form data, history and all cookies are
 * cleared, so no earlier session is reused. A WebViewClient intercepts navigations to URLs
 * containing "code=". It checks their state parameter through the listener, then either hands the
 * code to onReceived and closes, or shows an error dialog. loadUrl and setTitle store their values
 * in fields for onCreateDialog, and apply them at once when the view or dialog already exists.
 */
package at.sollaria.knowledgepulse.gui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import at.sollaria.knowledgepulse.R;
import at.sollaria.knowledgepulse.common.SkinDialogHelper;
import at.sollaria.knowledgepulse.rsa_legacy.KPAlertDialog;
import at.sollaria.knowledgepulse.skinning.neolight.NeoSkinningHelper;

import timber.log.Timber;

public class OAuthDialogFragment extends DialogFragment {

    /**
     * Callback pair: hasValidState lets the caller check the returned state value, and onReceived
     * is called with the code only after that check passes.
     */
    public interface CodeReceivedListener {
        boolean hasValidState(String state);

        void onReceived(String code);
    }

    private String mUrl;
    private String titleText;
    /**
     * While this is null, no URL is intercepted and every navigation loads normally in the
     * WebView.
     */
    private CodeReceivedListener codeReceivedListener;
    private WebView webView;

    @Override
    public Dialog onCreateDialog(
        Bundle savedInstanceState) {

        final KPAlertDialog.Builder dialogBuilder = new KPAlertDialog.Builder(getActivity());

        webView = new WebView(getActivity());
        webView.clearCache(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearFormData();
        webView.clearHistory();
        clearCookies(getActivity());

        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

                // Returning true keeps the WebView from loading the redirect. The test is only
                // whether "code=" appears anywhere in the URL.
                if (codeReceivedListener != null && urlString.contains("code=")) {


                    // An HTML-escaped ampersand would make Uri treat the parameter name as
                    // "amp;state". For example, "?code=a&amp;state=b" becomes "?code=a&state=b",
                    // so getQueryParameter("state") yields "b".
                    if (urlString.contains("&amp;state")) {
                        urlString = urlString.replace("&amp;state", "&state");
                    }

                    boolean validState = urlString.contains("state=")
                            && codeReceivedListener.hasValidState(Uri.parse(urlString).getQueryParameter("state"));

                    // On a missing or rejected state, no code is delivered; the error dialog's OK
                    // button closes both itself and this fragment.
                    if (!validState) {
                        new KPAlertDialog.Builder(getActivity())
                            .setTitle(R.string.error_dialog_title)
                            .setMessage(R.string.Error_UnspecifiedServerError)
                            .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    OAuthDialogFragment.this.dismiss();
                                }
                            }).show(SkinDialogHelper.getInstance());
                        return true;
                    }

                    String codeString = Uri.parse(urlString).getQueryParameter("code");

                    codeReceivedListener.onReceived(codeString);
                    dismiss();
                    return true;
                }
                // Every URL without a code, including ordinary login pages, is logged here and
                // then loaded normally by returning false.
                Timber.e("URL has no code and will not work for OATH: %s", urlString);
                return false;
            }
        };
        webView.setWebViewClient(client);

        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.MATCH_PARENT));

        dialogBuilder.setView(webView);

        dialogBuilder.setTitle(titleText);

        // If loadUrl has not been called yet, the view stays blank until it is.
        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }

        KPAlertDialog kpAlertDialog = dialogBuilder.create();
        NeoSkinningHelper.Companion.getInstance().applySkinToDialog(kpAlertDialog);

        final DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Keeps the page area at least the screen height minus 120dp; at density 2.0 on a 1920px
        // screen that is 1920 - 240 = 1680px.
        final int pixelMargin = (int) (120.0f * displayMetrics.density);

        ((View) webView.getParent()).setMinimumHeight(displayMetrics.heightPixels - pixelMargin);

        return kpAlertDialog;
    }

    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
    }

    public void setOnCodeReceivedListener(CodeReceivedListener codeReceivedListener) {
        this.codeReceivedListener = codeReceivedListener;
    }

    /**
     * Loads at once if the view exists, and always stores the URL so that a later onCreateDialog
     * loads it.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
        mUrl = url;
    }

    /**
     * Sets the title on a live dialog, and always stores it for onCreateDialog to use.
     */
    public void setTitle(String title) {
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
        titleText = title;
    }
}
