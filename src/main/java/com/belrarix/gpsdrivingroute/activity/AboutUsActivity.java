/*
 * Builds an About screen entirely in code, with app details, a Facebook like count, a share icon,
 * store links and Facebook page buttons, and chooses the visible store controls from the storeName
 * string resource. onCreate reads storeName and the screen metrics first, because createLayout
 * switches on the one and sizes every view from the others. A Facebook login started by the share
 * button returns through onActivityResult into the shared CallbackManager. Its login callback
 * opens a feed ShareDialog, whose success callback records the share time, adds five credits and
 * hides the button. LikeCountTask fetches a like count in the background into the likeCount field.
 */
package com.belrarix.gpsdrivingroute.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belrarix.gpsdrivingroute.R;
import com.belrarix.gpsdrivingroute.helper.MessageDialog;
import com.belrarix.gpsdrivingroute.utils.AppInfo;
import com.belrarix.gpsdrivingroute.utils.AppPreferences;
import com.belrarix.gpsdrivingroute.utils.HttpRequest;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The whole view tree is created in createLayout rather than inflated from XML. Most click
 * handlers either start an ACTION_VIEW intent for a URL or open the rate dialog built in
 * showLikeRateDialog.
 */
public class AboutUsActivity extends Activity {

    public static AboutUsActivity instance;
    /**
     * These are fields because code outside createLayout changes them later. LikeCountTask and
     * updateLikeCountView set the count text and its visibility, and the share success callback
     * hides fbShareView.
     */
    TextView likeCountView, fbShareView;
    /**
     * onCreate replaces this default with the storeName_text resource before createLayout runs.
     * createLayout and showLikeRateDialog compare it against "googlePlayApps", "samsungApps",
     * "amazonApps", "slideme" and "allStore".
     */
    String storeName = "allStore";
    /**
     * Display size in pixels from the resources' DisplayMetrics. Every size, margin and padding in
     * both layouts is an integer fraction of one of these.
     */
    int screenWidth, screenHeight;
    /**
     * Like count as text taken from the response's like_count value; null and "0" both mean there
     * is no count to show. LikeCountTask writes it on its background thread and reads it again on
     * the UI thread.
     */
    String likeCount = null;
    ProgressBar likeProgress;
    /**
     * Text carried by the share icon's ACTION_SEND intent; only the storeName switch at the end of
     * createLayout sets it.
     */
    String shareText;
    /**
     * Display density, used only to scale the Facebook icon drawn beside the Facebook buttons.
     */
    float density = 0;

    /**
     * Shared by the login callback and the share callback; it receives the results that
     * onActivityResult forwards to it.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Order matters here: storeName and the screen metrics must be set before createLayout runs.
     * The Facebook callbacks are registered before any button can start a login, since clicks
     * arrive only after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the most recently created instance. It is set on every onCreate and cleared when
        // that instance is destroyed.
        instance = this;
        // Read before createLayout so that its store switch sees the configured value instead of
        // the "allStore" default.
        storeName = AboutUsActivity.this.getResources().getString(
                R.string.storeName_text);

        // The metrics must be read before createLayout, which derives every size from screenWidth,
        // screenHeight and density.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        density = displaymetrics.density;

        // createLayout uses LoginManager only inside a click listener, so initializing the
        // Facebook SDK after the layout is built is enough.
        setContentView(createLayout());


        // facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // One manager routes results for both LoginManager and ShareDialog; both callbacks below
        // are registered on it.
        callbackManager = CallbackManager.Factory.create();
        // Login is only a step toward sharing. A successful login goes straight to the feed share
        // dialog, and the login result itself is not stored.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // If the SDK reports that a link share cannot be shown, a successful login ends
                // with no dialog and no message.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle("Hey, use " + AppInfo.getAppName(AboutUsActivity.this) + " App")
                            .setContentDescription("I am using " + AppInfo.getAppName(AboutUsActivity.this) + " app. its very helpful, just try this app")
                            .setContentUrl(Uri.parse(AppInfo.getShareUrl(AboutUsActivity.this)))
                            .build();

                    // Uses the shareDialog field, which onCreate assigns a few lines below; this
                    // callback runs only after a login finishes, and by then the field is set.
                    shareDialog.show(linkContent, ShareDialog.Mode.FEED);
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(AboutUsActivity.this, AboutUsActivity.this.getResources().getString(R.string.text_fbLoginCancelled), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException exception) {
                // A login error shows the same share-failed text as a share error, so the user
                // sees one failure message for either step.
                new MessageDialog().show(AboutUsActivity.this,AboutUsActivity.this.getResources().getString(R.string.text_Title_Info),
                        AboutUsActivity.this.getResources().getString(R.string.text_fb_share_failed),Boolean.valueOf(true));
            }
        });

        shareDialog = new ShareDialog(this);

        // Receives the result of the feed dialog opened by the login callback; only this success
        // path grants credits.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result sharerResult) {
                // A result without a post id grants nothing and shows no message.
                if (sharerResult != null && sharerResult.getPostId() != null) {
                    // createLayout uses this stored time for its two-hour hiding check the next
                    // time the screen is built.
                    AppPreferences.setLastFbShareTime(AboutUsActivity.this, Calendar.getInstance().getTimeInMillis());
                    // Adds five to the stored credits, so a balance of 10 becomes 15; the read and
                    // the write are separate preference calls.
                    int cridets = AppPreferences.getCredits(AboutUsActivity.this)
                            + 5;
                    AppPreferences.setCredits(AboutUsActivity.this, cridets);
                    // Hides the button for the rest of this screen's life. When the screen is
                    // built again, the stored time keeps the button hidden for two hours.
                    fbShareView.setVisibility(View.GONE);
                    // dialog
                    new MessageDialog().show(AboutUsActivity.this, AboutUsActivity.this
                                    .getResources().getString(R.string.text_Title_Info),
                            AboutUsActivity.this.getResources().getString(
                                    R.string.text_fb_share_credits_earned), Boolean.valueOf(true));
                }
            }

            @Override
            public void onCancel() {
                // Cancelling shows an info message but stores no share time, so the button stays
                // visible.
                new MessageDialog().show(AboutUsActivity.this, AboutUsActivity.this
                                .getResources().getString(R.string.text_Title_Info),
                        AboutUsActivity.this.getResources().getString(
                                R.string.text_fb_share_cancelled), Boolean.valueOf(true));
            }

            @Override
            public void onError(FacebookException error) {
                new MessageDialog().show(AboutUsActivity.this, AboutUsActivity.this
                                .getResources().getString(R.string.text_Title_Info),
                        AboutUsActivity.this.getResources().getString(
                                R.string.text_fb_share_failed), Boolean.valueOf(true));
            }
        });

    }

    /**
     * Builds a fixed header holding the name and version, then a ScrollView holding a vertical
     * list of sections. It also sets shareText and starts the like count fetch, so it must run
     * after storeName and the screen metrics are set.
     */
    public LinearLayout createLayout() {

        LinearLayout layout = new LinearLayout(this);
        layout.setId(R.id.Aboutus_ll_linearLayout);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundResource(R.drawable.bg_layout_location);
        layout.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView appname = new TextView(this);
        appname.setId(R.id.Aboutus_tv_appname);
        appname.setText(AppInfo.getAppName(this));
        appname.setTextAppearance(this, R.style.style_tLarge);
        appname.setTextColor(getResources().getColor(
                R.color.text_aboutus));
        appname.setTypeface(Typeface.SERIF, Typeface.BOLD);
        appname.setGravity(Gravity.CENTER);
        LayoutParams appnameParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins use integer division of the screen size; with screenHeight 1920, screenHeight /
        // 25 gives a top gap of 76 px.
        appnameParams.setMargins(0, screenHeight / 25, 0, 0);
        layout.addView(appname, appnameParams);

        TextView appversion = new TextView(this);
        appversion.setId(R.id.Aboutus_tv_appversionName);
        appversion.setText(getResources().getString(R.string.appVersion) + " "
                + getResources().getString(R.string.appVersionName));
        appversion.setTextAppearance(this, R.style.style_tSmall);
        appversion.setTextColor(Color.parseColor("#FFFFFF"));
        appversion.setTypeface(Typeface.SERIF);
        appversion.setGravity(Gravity.CENTER);
        LayoutParams appversionParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.addView(appversion, appversionParams);


        // With MATCH_PARENT height inside the vertical root, the scroll view takes the space left
        // below the header, so only the sections below the header scroll.
        ScrollView scrollView = new ScrollView(this);
        scrollView.setId(R.id.Aboutus_sv_scrollview);
        LayoutParams scrollviewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addView(scrollView, scrollviewParams);

        LinearLayout scrollViewlayout = new LinearLayout(this);
        scrollViewlayout.setId(R.id.Aboutus_ll_scrollviewlinearlayout);
        scrollViewlayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams scrollViewlayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(scrollViewlayout, scrollViewlayoutParams);

        TextView developerDesign = new TextView(this);
        developerDesign.setId(R.id.Aboutus_tv_developer);
        developerDesign.setText(getResources().getString(
                R.string.text_Developer_DesignDevelop));
        developerDesign.setTextAppearance(this, R.style.style_tMedium);
        developerDesign.setTextColor(getResources().getColor(
                R.color.text_aboutus));
        developerDesign.setTypeface(Typeface.SERIF);
        developerDesign.setGravity(Gravity.CENTER);
        LayoutParams deParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        deParams.setMargins(0, screenHeight / 25, 0, 0);
        scrollViewlayout.addView(developerDesign, deParams);

        ImageView deLogo = new ImageView(this);
        deLogo.setId(R.id.Aboutus_iv_developer);
        deLogo.setImageResource(R.drawable.vmlogo);
        LayoutParams deLogoparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        deLogoparams.gravity = Gravity.CENTER_HORIZONTAL;
        deLogoparams.setMargins(0, screenHeight / 25, 0, 0);
        scrollViewlayout.addView(deLogo, deLogoparams);

        TextView thanks = new TextView(this);
        thanks.setId(R.id.Aboutus_tv_thanks);
        thanks.setText(getResources().getString(R.string.text_Developer_Thanks));
        thanks.setTextAppearance(this, R.style.style_tMedium);
        thanks.setTextColor(getResources().getColor(R.color.text_aboutus));
        thanks.setTypeface(Typeface.SERIF);
        thanks.setGravity(Gravity.CENTER);
        // Padding and side margins use screenHeight / 100 on both axes, so a screen 1920 px tall
        // gives 19 px on each side.
        thanks.setPadding(screenHeight / 100, screenHeight / 100,
                screenHeight / 100, screenHeight / 100);
        thanks.setBackgroundResource(R.drawable.shape_help_layout);
        LayoutParams thaksParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        thaksParams.setMargins(screenHeight / 100, screenHeight / 20, screenHeight / 100, 0);
        scrollViewlayout.addView(thanks, thaksParams);

        // Relative row with the like image on the left and the share icon on the right. The
        // progress spinner and the count text sit in the same spot right of the like image.
        RelativeLayout fbcountshareLayout = new RelativeLayout(this);
        fbcountshareLayout.setId(R.id.Aboutus_rl_fbsharelayout);
        LayoutParams fbcountshareLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fbcountshareLayoutParams.setMargins(0, screenHeight / 25, 0, 0);
        scrollViewlayout.addView(fbcountshareLayout, fbcountshareLayoutParams);

        ImageView fbImage = new ImageView(this);
        fbImage.setId(R.id.Aboutus_iv_fblike);
        fbImage.setImageResource(R.drawable.like_rate);
        fbImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLikeRateDialog();
            }
        });
        // A square one sixth of the screen width, for example 180 px on a screen 1080 px wide.
        RelativeLayout.LayoutParams fbImageParams = new RelativeLayout.LayoutParams(
                screenWidth / 6, screenWidth / 6);
        fbImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        fbImageParams.setMargins(screenWidth / 25, 0, 0, 0);
        fbcountshareLayout.addView(fbImage, fbImageParams);

        // The spinner shares its position with likeCountView. LikeCountTask shows the spinner
        // while loading and makes it INVISIBLE afterwards; the count text appears only when a
        // nonzero count arrives.
        likeProgress = new ProgressBar(this);
        likeProgress.setId(R.id.Aboutus_pb_fblikeprogressbar);
        likeProgress.setIndeterminate(true);
        RelativeLayout.LayoutParams likeCountPrgParams = new RelativeLayout.LayoutParams(
                screenWidth / 10, screenWidth / 10);
        likeCountPrgParams.addRule(RelativeLayout.RIGHT_OF, fbImage.getId());
        likeCountPrgParams.addRule(RelativeLayout.CENTER_VERTICAL);
        likeCountPrgParams.setMargins(screenWidth / 25, 0, 0, 0);
        fbcountshareLayout.addView(likeProgress, likeCountPrgParams);

        // Starts GONE. Only updateLikeCountView or LikeCountTask.onPostExecute make it visible,
        // and only for a count other than null and "0".
        likeCountView = new TextView(this);
        likeCountView.setId(R.id.Aboutus_tv_fblikecount);
        likeCountView.setTextAppearance(this, R.style.style_tMedium);
        likeCountView.setTextColor(getResources().getColor(
                R.color.text_aboutus));
        likeCountView.setTypeface(Typeface.SERIF);
        likeCountView.setVisibility(View.GONE);
        likeCountView.setGravity(Gravity.CENTER);
        likeCountView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showLikeRateDialog();
            }
        });
        RelativeLayout.LayoutParams likeCountParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        likeCountParams.addRule(RelativeLayout.RIGHT_OF, fbImage.getId());
        likeCountParams.addRule(RelativeLayout.CENTER_VERTICAL);
        likeCountParams.setMargins(screenWidth / 25, 0, 0, 0);
        fbcountshareLayout.addView(likeCountView, likeCountParams);

        ImageView shareimage = new ImageView(this);
        shareimage.setId(R.id.Aboutus_iv_appshare);
        shareimage.setImageResource(R.drawable.emailicon);
        shareimage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain-text send intent carrying shareText, which the storeName switch at the end
                // of this method fills before any click can arrive.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        shareText);
                // The chooser lets the user pick any app that handles text/plain sends, and it is
                // titled with text_AppStore_Share.
                startActivity(Intent.createChooser(
                        sendIntent,
                        getResources().getString(
                                R.string.text_AppStore_Share)));
            }
        });
        RelativeLayout.LayoutParams shareimageParams = new RelativeLayout.LayoutParams(
                screenWidth / 6, screenWidth / 6);
        shareimageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareimageParams.setMargins(0, 0, screenWidth / 25, 0);
        fbcountshareLayout.addView(shareimage, shareimageParams);

        TextView appstore = new TextView(this);
        appstore.setId(R.id.Aboutus_tv_appstore);
        appstore.setText(getResources().getString(
                R.string.text_AppStore_DownloadMore));
        appstore.setTextAppearance(this, R.style.style_tMedium);
        appstore.setTextColor(getResources().getColor(R.color.text_aboutus));
        appstore.setTypeface(Typeface.SERIF);
        appstore.setGravity(Gravity.CENTER);
        appstore.setPadding(screenHeight / 100, screenHeight / 100,
                screenHeight / 100, screenHeight / 100);
        appstore.setBackgroundResource(R.drawable.shape_help_layout);
        LayoutParams appstoreParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        appstoreParams.setMargins(screenHeight / 100, screenHeight / 25, screenHeight / 100, 0);
        scrollViewlayout.addView(appstore, appstoreParams);

        LinearLayout appstoreLayout = new LinearLayout(this);
        appstoreLayout.setId(R.id.Aboutus_ll_appstorelayout);
        appstoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        appstoreLayout.setGravity(Gravity.CENTER);
        LayoutParams appstoreLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        appstoreLayoutParams.setMargins(0, screenHeight / 15, 0, 0);
        scrollViewlayout.addView(appstoreLayout, appstoreLayoutParams);

        ImageView playstore = new ImageView(this);
        playstore.setId(R.id.Aboutus_iv_playstore);
        playstore.setImageResource(R.drawable.playstore);
        playstore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the store URL cannot be started, for example because no app handles it, the
                // exception is caught and a long toast is shown; the activity keeps running.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getPlayStoreMoreAppsUrl(AboutUsActivity.this)));
                    startActivity(intent);
                } catch (Exception ex) {

                    Toast.makeText(AboutUsActivity.this,AboutUsActivity.this.getResources().getString(R.string.text_ErrorTryLater),Toast.LENGTH_LONG).show();
                }
            }
        });
        // Each icon has a fixed width of one sixth of the screen plus weight 1, so the row's
        // leftover width is split evenly among them. Icons the store switch sets GONE take no
        // share, so the icons that remain spread across the row.
        LinearLayout.LayoutParams playImageParams = new LinearLayout.LayoutParams(
                screenWidth / 6, screenWidth / 6);
        playImageParams.weight = 1;
        appstoreLayout.addView(playstore, playImageParams);

        ImageView samsungstore = new ImageView(this);
        samsungstore.setId(R.id.Aboutus_iv_samsungstore);
        samsungstore.setImageResource(R.drawable.samsungstore);
        samsungstore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getSamsungStoreMoreAppsUrl(AboutUsActivity.this)));
                startActivity(intent);
            }catch (Exception ex) {
                Toast.makeText(AboutUsActivity.this,AboutUsActivity.this.getResources().getString(R.string.text_ErrorTryLater),Toast.LENGTH_LONG).show();
            }
            }
        });
        LinearLayout.LayoutParams samsungImageParams = new LinearLayout.LayoutParams(
                screenWidth / 6, screenWidth / 6);
        samsungImageParams.weight = 1;
        appstoreLayout.addView(samsungstore, samsungImageParams);

        ImageView amazonstore = new ImageView(this);
        amazonstore.setId(R.id.Aboutus_iv_amazonstore);
        amazonstore.setImageResource(R.drawable.amazonstore);
        amazonstore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getAmazonStoreMoreAppsUrl(AboutUsActivity.this)));
                startActivity(intent);
                }catch (Exception ex) {
                    Toast.makeText(AboutUsActivity.this,AboutUsActivity.this.getResources().getString(R.string.text_ErrorTryLater),Toast.LENGTH_LONG).show();
                }
            }
        });
        LinearLayout.LayoutParams amazonImageParams = new LinearLayout.LayoutParams(
                screenWidth / 6, screenWidth / 6);
        amazonImageParams.weight = 1;
        appstoreLayout.addView(amazonstore, amazonImageParams);


        TextView website = new TextView(this);
        website.setId(R.id.Aboutus_tv_website);
        // The website string is parsed as HTML, then Linkify.ALL turns the web addresses, e-mail
        // addresses and phone numbers in it into tappable links.
        website.setText(Html.fromHtml(getString(R.string.website_text)));
        Linkify.addLinks(website, Linkify.ALL);
        website.setTextAppearance(this, R.style.style_tMedium);
        website.setTextColor(getResources().getColor(R.color.text_aboutus));
        website.setTypeface(Typeface.SERIF);
        website.setGravity(Gravity.CENTER);
        LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        webParams.setMargins(0, screenHeight / 50, 0, 0);
        scrollViewlayout.addView(website, webParams);

        // Share-for-credits button. A click starts a Facebook login, and a successful login opens
        // the feed share dialog registered in onCreate.
        fbShareView = new TextView(this);
        fbShareView.setId(R.id.Aboutus_tv_fbVirtualmazepage);
        fbShareView.setText(getResources().getString(R.string.text_App_Share));
        fbShareView.setTextAppearance(this, R.style.style_tMedium);
        fbShareView.setTextColor(getResources().getColor(R.color.text_aboutus));
        fbShareView.setTypeface(Typeface.SERIF);
        fbShareView.setGravity(Gravity.CENTER);
        // One drawable instance is used as the left icon of this button and of the two Facebook
        // page buttons below, so its bounds are set once here.
        Drawable fbicon = getResources().getDrawable(R.drawable.logo_fb_login);
        // setCompoundDrawables draws only within explicit bounds; with density 2.0 the icon is 84
        // px wide and 80 px tall.
        int iconsize = (int) (42 * density);
        fbicon.setBounds(0, 0, iconsize, iconsize-4);
        fbShareView.setCompoundDrawables(fbicon, null, null, null);
        fbShareView.setBackgroundResource(R.drawable.shape_fb_login);
        LayoutParams fbShareViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        fbShareViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        fbShareViewParams.setMargins(0, 0, 0, screenHeight / 20);
        scrollViewlayout.addView(fbShareView, fbShareViewParams);
        fbShareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests read permissions only. The result comes back through onActivityResult
                // to callbackManager and then to the login callback in onCreate.
                LoginManager.getInstance().logInWithReadPermissions(AboutUsActivity.this, Arrays.asList("public_profile", "user_friends"));
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            }
        });

        // hide the share button for two hours after the last share
        long timeLimit = Calendar.getInstance().getTimeInMillis() - AppPreferences.getLastFbShareTime(AboutUsActivity.this);
        // timeLimit is the number of milliseconds since the stored share time, and 7200000 ms is
        // two hours. A share 30 minutes ago gives 1800000 and hides the button; a negative
        // difference, from a stored time later than now, leaves it shown.
        if (timeLimit > 0 && timeLimit < 7200000) {
            fbShareView.setVisibility(View.GONE);
        }

        TextView companyPage = new TextView(this);
        companyPage.setId(R.id.Aboutus_tv_fbVirtualmazepage);
        companyPage.setText(getResources().getString(
                R.string.text_companyName));
        companyPage.setTextAppearance(this, R.style.style_tMedium);
        companyPage.setTextColor(getResources().getColor(
                R.color.text_aboutus));
        companyPage.setTypeface(Typeface.SERIF);
        companyPage.setGravity(Gravity.CENTER);
        // Takes the same icon and background as the share button, so the bounds set above apply
        // here too.
        companyPage.setCompoundDrawables(fbicon, null, null, null);
        companyPage.setBackgroundResource(R.drawable.shape_fb_login);
        LayoutParams facebookParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        facebookParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollViewlayout.addView(companyPage, facebookParams);
        companyPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tries the page URL by id first. If starting that intent throws, for instance
                // because nothing handles it, the page URL by name is used instead.
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getResources().getString(R.string.fbPage_BelraRix_URL_ID_text)));
                    startActivity(facebookIntent);
                } catch (Exception e) {

                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(getResources().getString(R.string.fbPage_BelraRix_URL_name_text)));
                    startActivity(facebookIntent);
                }
            }
        });

        TextView GpsDrivingRoutePage = new TextView(this);
        GpsDrivingRoutePage.setId(R.id.Aboutus_tv_fbGpsDrivingRoutepage);
        GpsDrivingRoutePage.setText(AppInfo.getAppName(this));
        GpsDrivingRoutePage.setTextAppearance(this, R.style.style_tMedium);
        GpsDrivingRoutePage.setTextColor(getResources().getColor(
                R.color.text_aboutus));
        GpsDrivingRoutePage.setTypeface(Typeface.SERIF);
        GpsDrivingRoutePage.setGravity(Gravity.CENTER);
        GpsDrivingRoutePage.setPadding(0, 0, screenHeight / 100, 0);
        GpsDrivingRoutePage.setCompoundDrawables(fbicon, null, null, null);
        GpsDrivingRoutePage.setBackgroundResource(R.drawable.shape_fb_login);
        LayoutParams facebookParams1 = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        facebookParams1.gravity = Gravity.CENTER_HORIZONTAL;
        facebookParams1.setMargins(0, screenHeight / 20, 0, screenHeight / 50);
        scrollViewlayout.addView(GpsDrivingRoutePage, facebookParams1);
        GpsDrivingRoutePage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same id-then-name fallback as the company page, with both URLs for this
                // app's own page coming from AppInfo.
                try {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppInfo.getFbAppPageIdUrl(AboutUsActivity.this)));
                    startActivity(facebookIntent);
                } catch (Exception e) {
                    Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppInfo.getFbAppPageNameUrl(AboutUsActivity.this)));
                    startActivity(facebookIntent);
                }
            }
        });

        // Chooses which store icons stay visible and which share text the share icon sends; each
        // single-store case hides the other two store icons.
        switch (storeName) {
            case "googlePlayApps":
                samsungstore.setVisibility(View.GONE);
                amazonstore.setVisibility(View.GONE);
                shareText = AppInfo.getPlayStoreShareText(this);
                break;
            case "samsungApps":
                playstore.setVisibility(View.GONE);
                amazonstore.setVisibility(View.GONE);
                shareText = AppInfo.getSamsungStoreShareText(this);
                break;
            case "amazonApps":
                playstore.setVisibility(View.GONE);
                samsungstore.setVisibility(View.GONE);
                shareText = AppInfo.getAmazonStoreShareText(this);
                break;
            // "slideme" hides the share icon, the download-more heading and the whole store row.
            case "slideme":
                shareimage.setVisibility(View.GONE);
                appstore.setVisibility(View.GONE);
                appstoreLayout.setVisibility(View.GONE);
                break;
            // All three store icons stay visible and the Play Store share text is used.
            case "allStore":
                shareText = AppInfo.getPlayStoreShareText(this);
                break;
        }

        // Because of this reset to "0", updateLikeCountView below takes its fetch branch every
        // time the layout is built.
        likeCount = "0";

        updateLikeCountView();

        return layout;
    }

    /**
     * Shows the known count if there is one. Otherwise it starts a LikeCountTask and keeps the
     * text hidden until that task reports a nonzero value.
     */
    public void updateLikeCountView() {

        if(likeCount == null || likeCount.equals("0")) {
            Log.d(" getFaceBook_like ", "getFaceBook_like called");
            // Each call starts a new task, and the spinner stays visible until that task finishes.
            new LikeCountTask().execute();
            likeCountView.setVisibility(View.GONE);
        }
        else {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(likeCount + getResources().getString(
                    R.string.text_Facebook_Likes));
        }
    }

    /**
     * Fetches the like count on a worker thread and updates the row on the UI thread. The
     * background step touches the activity only through the likeCount field.
     */
    public class LikeCountTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, so the spinner is visible for the whole
            // fetch.
            likeProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            String fbJson = null;

            HttpRequest fb = new HttpRequest(
                    "https://graph.facebook.com/fql?q=SELECT%20url,%20normalized_url,%20share_count,%20like_count,%20comment_count,%20total_count,%20commentsbox_count,%20comments_fbid,%20click_count%20FROM%20link_stat%20WHERE%20url=%27http://www.facebook.com/examplepage%27");

            // getResponse runs on the background thread. A null response skips parsing and keeps
            // the previous likeCount, which createLayout set to "0".
            fbJson = fb.getResponse();

            try {
                if (fbJson != null) {
                    JSONObject obj = new JSONObject(fbJson);
                    JSONArray listFaceb = obj.getJSONArray("data");
                    // Expects a JSON object whose "data" array holds at least one object with a
                    // like_count value. An empty array or a missing key throws, the exception is
                    // caught below, and likeCount is left unchanged.
                    JSONObject fb_obj = listFaceb.getJSONObject(0);
                    // getString also returns numeric values as text, so a like_count of 42 becomes
                    // "42".
                    likeCount = fb_obj.getString("like_count");
                }
                Log.i("Like Count", likeCount);

            } catch (Exception e) {
                // Errors are only logged; onPostExecute still runs and decides what to show from
                // whatever likeCount holds.
                Log.e("facebook count Error", "Message");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // INVISIBLE rather than GONE keeps the spinner's space in the row.
            likeProgress.setVisibility(View.INVISIBLE);
            // A count of "42" shows as "42" followed by the text_Facebook_Likes string; null or
            // "0" leaves the text hidden.
            if (likeCount != null && !likeCount.equals("0")) {
                Log.d(" setFaceBook_like ", "setFaceBook_like called");
                likeCountView.setVisibility(View.VISIBLE);
                likeCountView.setText(likeCount + getResources().getString(
                        R.string.text_Facebook_Likes));
            }
        }
    }

    /**
     * Tapping the like image or the count text opens this. For "slideme" it opens the company
     * Facebook page directly; for any other store name it builds a full-screen dialog with store
     * rating icons and two Facebook page buttons.
     */
    public void showLikeRateDialog() {

        // Uses the same id-then-name URL fallback as the page buttons in createLayout.
        if (storeName.equals("slideme")) {
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getResources().getString(
                                R.string.fbPage_BelraRix_URL_ID_text)));
                startActivity(facebookIntent);
            } catch (Exception e) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getResources().getString(
                                R.string.fbPage_BelraRix_URL_name_text)));
                startActivity(facebookIntent);
            }

        } else {

            final Dialog dialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // ColorDrawable(0) is fully transparent, so only the content's bg_layout background is
            // seen; setCancelable lets the back key close the dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.setCancelable(true);

            LinearLayout likeratelayout = new LinearLayout(this);
            likeratelayout.setId(R.id.Aboutus_ll_likeratelayout);
            likeratelayout.setOrientation(LinearLayout.VERTICAL);
            likeratelayout.setGravity(Gravity.CENTER);
            likeratelayout.setBackgroundResource(R.drawable.bg_layout);
            LayoutParams likeratelayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            dialog.setContentView(likeratelayout, likeratelayoutParams);

            TextView rateApp = new TextView(this);
            rateApp.setId(R.id.Aboutus_tv_likerateAppstore);
            rateApp.setText(getResources().getString(
                    R.string.text_AppStore_Rate));
            rateApp.setTextAppearance(this, R.style.style_tMedium);
            rateApp.setTextColor(getResources().getColor(
                    R.color.text_aboutus));
            rateApp.setTypeface(Typeface.SERIF);
            rateApp.setGravity(Gravity.CENTER);
            rateApp.setPadding(screenHeight / 100, screenHeight / 100,
                    screenHeight / 100, screenHeight / 100);
            rateApp.setBackgroundResource(R.drawable.shape_help_layout);
            LayoutParams rateAppParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rateAppParams.setMargins(screenHeight / 100, 0, screenHeight / 100, 0);
            likeratelayout.addView(rateApp, rateAppParams);

            LinearLayout rateAppStoreLayout = new LinearLayout(this);
            rateAppStoreLayout
                    .setId(R.id.Aboutus_ll_likerateAppstoreLayout);
            rateAppStoreLayout.setOrientation(LinearLayout.VERTICAL);
            rateAppStoreLayout.setGravity(Gravity.CENTER);
            LayoutParams rateAppStoreLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Vertical column for the store icons and page buttons, with screenHeight / 15 above
            // and below it, for example 128 px on a screen 1920 px tall.
            rateAppStoreLayoutParams.setMargins(0, screenHeight / 15, 0, screenHeight / 15);
            likeratelayout.addView(rateAppStoreLayout, rateAppStoreLayoutParams);

            ImageView playstore1 = new ImageView(this);
            playstore1.setId(R.id.Aboutus_iv_likeratePlaystore);
            playstore1.setImageResource(R.drawable.playstore);
            playstore1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getPlayStoreRateUrl(AboutUsActivity.this)));
                        startActivity(intent);
                        // The dialog is dismissed only after startActivity returns. If
                        // startActivity throws, the dialog stays open and the toast is shown.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(AboutUsActivity.this, AboutUsActivity.this.getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Icons here are squares one eighth of the screen height, for example 240 px for a
            // height of 1920.
            LinearLayout.LayoutParams playImageParams1 = new LinearLayout.LayoutParams(
                    screenHeight / 8, screenHeight / 8);
            rateAppStoreLayout.addView(playstore1, playImageParams1);

            ImageView samsungstore1 = new ImageView(this);
            samsungstore1.setId(R.id.Aboutus_iv_likerateSamsungstore);
            samsungstore1.setImageResource(R.drawable.samsungstore);
            samsungstore1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getSamsungStoreRateUrl(AboutUsActivity.this)));
                        startActivity(intent);
                        dialog.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(AboutUsActivity.this, AboutUsActivity.this.getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_LONG).show();
                    }
                }
            });
            LinearLayout.LayoutParams samsungImageParams1 = new LinearLayout.LayoutParams(
                    screenHeight / 8, screenHeight / 8);
            samsungImageParams1.setMargins(0, screenHeight / 20, 0, screenHeight / 20);
            rateAppStoreLayout.addView(samsungstore1, samsungImageParams1);

            ImageView amazonstore1 = new ImageView(this);
            amazonstore1.setId(R.id.Aboutus_iv_likerateAmazonstore);
            amazonstore1.setImageResource(R.drawable.amazonstore);
            amazonstore1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppInfo.getAmazonStoreRateUrl(AboutUsActivity.this)));
                        startActivity(intent);
                        dialog.dismiss();
                    } catch (Exception ex) {
                        Toast.makeText(AboutUsActivity.this, AboutUsActivity.this.getResources().getString(R.string.text_ErrorTryLater), Toast.LENGTH_LONG).show();
                    }
                }
            });
            LinearLayout.LayoutParams watsappImageParams1 = new LinearLayout.LayoutParams(
                    screenHeight / 8, screenHeight / 8);
            rateAppStoreLayout.addView(amazonstore1, watsappImageParams1);

            TextView companyPage1 = new TextView(this);
            companyPage1.setId(R.id.Aboutus_tv_likeratefbBelrarixPage);
            companyPage1.setText(getResources().getString(
                    R.string.text_companyName));
            companyPage1.setTextAppearance(this, R.style.style_tMedium);
            companyPage1.setTextColor(getResources().getColor(
                    R.color.text_aboutus));
            companyPage1.setTypeface(Typeface.SERIF);
            companyPage1.setGravity(Gravity.CENTER);
            // A separate drawable from the one in createLayout, sized the same way at 42 *
            // density, and shared by both page buttons in this dialog.
            Drawable fbicon = getResources().getDrawable(R.drawable.logo_fb_login);
            int iconsize = (int) (42 * density);
            fbicon.setBounds(0, 0, iconsize, iconsize - 4);
            companyPage1.setCompoundDrawables(fbicon, null, null, null);
            companyPage1.setBackgroundResource(R.drawable.shape_fb_login);
            LayoutParams facebookParams2 = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            facebookParams2.gravity = Gravity.CENTER_HORIZONTAL;
            facebookParams2.setMargins(0, screenHeight / 20, 0, screenHeight / 20);
            rateAppStoreLayout.addView(companyPage1, facebookParams2);
            companyPage1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(getResources().getString(R.string.fbPage_BelraRix_URL_ID_text)));
                        startActivity(facebookIntent);
                    } catch (Exception e) {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(getResources().getString(R.string.fbPage_BelraRix_URL_name_text)));
                        startActivity(facebookIntent);
                    }
                }
            });

            TextView GpsDrivingRoutePage1 = new TextView(this);
            GpsDrivingRoutePage1.setId(R.id.Aboutus_tv_likeratefbGpsDrivingRoutePage);
            GpsDrivingRoutePage1.setText(AppInfo.getAppName(this));
            GpsDrivingRoutePage1.setTextAppearance(this, R.style.style_tMedium);
            GpsDrivingRoutePage1.setTextColor(getResources().getColor(R.color.text_aboutus));
            GpsDrivingRoutePage1.setTypeface(Typeface.SERIF);
            GpsDrivingRoutePage1.setGravity(Gravity.CENTER);
            GpsDrivingRoutePage1.setCompoundDrawables(fbicon, null, null, null);
            GpsDrivingRoutePage1.setBackgroundResource(R.drawable.shape_fb_login);
            LayoutParams facebookParams3 = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            facebookParams3.gravity = Gravity.CENTER_HORIZONTAL;
            facebookParams3.setMargins(0, 0, 0, screenHeight / 50);
            rateAppStoreLayout.addView(GpsDrivingRoutePage1, facebookParams3);
            GpsDrivingRoutePage1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppInfo.getFbAppPageIdUrl(AboutUsActivity.this)));
                        startActivity(facebookIntent);
                    } catch (Exception e) {
                        Intent facebookIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppInfo.getFbAppPageNameUrl(AboutUsActivity.this)));
                        startActivity(facebookIntent);
                    }
                }
            });

            // Maps the three single-store names to 0, 1 and 2; "allStore" and any other name map
            // to -1.
            int storeId;
            switch (storeName) {
                case "googlePlayApps":
                    storeId = 0;
                    break;
                case "samsungApps":
                    storeId = 1;
                    break;
                case "amazonApps":
                    storeId = 2;
                    break;
                default: storeId = -1;break;
            }
            // -1 matches no case, so every store icon stays visible; the other values keep only
            // their own store's icon.
            switch (storeId) {
                case 0:
                    samsungstore1.setVisibility(View.GONE);
                    amazonstore1.setVisibility(View.GONE);
                    break;
                case 1:
                    playstore1.setVisibility(View.GONE);
                    amazonstore1.setVisibility(View.GONE);
                    break;
                case 2:
                    playstore1.setVisibility(View.GONE);
                    samsungstore1.setVisibility(View.GONE);
                    break;
            }

            dialog.show();
        }
    }

    /**
     * Login and share results arrive here. Without forwarding them to callbackManager, none of the
     * callbacks registered in onCreate would run.
     */
    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        callbackManager.onActivityResult(i, i1, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this instance. If a newer
        // instance ran onCreate before this one is destroyed, the newer instance stays in the
        // field.
        if (instance == this) {
            instance = null;
        }
    }
}
