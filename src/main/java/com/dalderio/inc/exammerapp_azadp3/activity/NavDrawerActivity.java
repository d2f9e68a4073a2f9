/*
 * Base activity for the app's main screens: it wraps a subclass's own layout inside a navigation
 * drawer with a toolbar, a header for the user, and a list of menu items. Screens use it by
 * calling the two-argument setContentView, which builds the views in a fixed order: views and
 * fonts first, then the toolbar, the drawer references, the item list with its adapter and toggle,
 * and finally the header text and photo. The current menu position, the user's Inventory and the
 * cached profile-image path live in the DataHandler singleton. Because of that, each new screen
 * highlights the item that launched it and reuses an image already downloaded. Choosing an item
 * starts the matching activity and finishes this one. Choosing logout asks for confirmation, then
 * calls the logout service and clears the saved session preferences.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalderio.inc.exammerapp_azadp3.DataHandler;
import com.dalderio.inc.exammerapp_azadp3.ExamApplication;
import com.dalderio.inc.exammerapp_azadp3.PreferenceHelper;
import com.dalderio.inc.exammerapp_azadp3.R;
import com.dalderio.inc.exammerapp_azadp3.drawer.DrawerListAdapter;
import com.dalderio.inc.exammerapp_azadp3.drawer.NavItem;
import com.dalderio.inc.exammerapp_azadp3.net.Callback;
import com.dalderio.inc.exammerapp_azadp3.net.WebServiceCalls;
import com.dalderio.inc.exammerapp_azadp3.utils.AppLog;
import com.dalderio.inc.exammerapp_azadp3.utils.AppUtil;
import com.dalderio.inc.exammerapp_azadp3.wrapper.Inventory;
import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class NavDrawerActivity extends AppCompatActivity implements AppCompatCallback {

    // Tag for debugging - activity name
    private String TAG = NavDrawerActivity.class.getSimpleName();

    /**
     * Static, so one list is shared by every drawer screen; setupNavItemsFirst clears and refills
     * it each time a screen is built.
     */
    public static ArrayList<NavItem> mNavItemsFirst = new ArrayList<>();

    public ActionBarDrawerToggle mDrawerToggle;
    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private NavigationView mDrawerPane;
    public Toolbar toolbar;


    private FrameLayout activityContainer;
    /**
     * Holds the item number (1 to 10, as given to each NavItem), not a list row; it starts as the
     * stored current position and is compared against it on click.
     */
    private int navDrawerClickedItemPosition;

    private Typeface tfRobotoRegular, tfRobotoMedium;

    private AppCompatTextView tvUserName, tvUserEmail;
    private CircleImageView civUserProfileImage;
    private ProgressDialog progressDialog;

    public DrawerLayout drawerLayout;

    private DrawerListAdapter drawerListAdapterFirst;


    /**
     * Non-null only after setContentView(int, AppCompatActivity); the drawer toggle callbacks
     * refresh the options menu only when it is set.
     */
    private Activity mActivty;


    /**
     * Sets the nav drawer layout as content view and places the given layout inside it.
     */
    public void setContentView(int layoutResID, AppCompatActivity mActivty) {

        // Inflated without a parent because it becomes the whole content view on the next line.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(
                R.layout.activity_nav_drawer, null);
        //drawerLayout is parent

        super.setContentView(drawerLayout);
        this.mActivty = mActivty;
        // activityView is the slot inside the drawer layout where the calling screen's own layout
        // is attached.
        activityContainer = (FrameLayout) drawerLayout
                .findViewById(R.id.activityView);

        /* Place your view as child of activityView */
        getLayoutInflater().inflate(layoutResID, activityContainer, true);
        mDrawerPane = (NavigationView) findViewById(R.id.drawerPane);

        // Must run before updateUserProfileDetailsOnDrawerHeader and downloadUserProfileImage,
        // which write into the header views assigned here.
        initViews();

        // set up toolbar
        setupToolbar();

        // Must precede setUpNavigationView, which sets the adapter on mDrawerList and attaches the
        // toggle to mDrawerLayout, both assigned here.
        setUpNavDrawer();

        setUpNavigationView();

        updateUserProfileDetailsOnDrawerHeader();

        // Offline, the header keeps its layout's default image and no cached path is loaded
        // either.
        if (AppUtil.isNetworkAvailable(NavDrawerActivity.this)) {

            downloadUserProfileImage();

        }

    }

    /**
     * Missing values and the literal text "null" from the server both show as "-"; for example,
     * first name "Ann" with a null last name gives "Ann -". The header is left unchanged when no
     * Inventory is loaded.
     */
    public void updateUserProfileDetailsOnDrawerHeader() {
        if (DataHandler.getInstance().getInventory() != null) {
            Inventory inventoryResponse = DataHandler.getInstance().getInventory();
            String firstName, lastName, email;

            if (inventoryResponse.getFirstname() != null &&
                    !inventoryResponse.getFirstname().equalsIgnoreCase("null")) {
                firstName = inventoryResponse.getFirstname();
            } else {
                firstName = "-";
            }

            if (inventoryResponse.getEmail() != null &&
                    !inventoryResponse.getEmail().equalsIgnoreCase("null")) {
                // Html.fromHtml decodes HTML entities in the e-mail, so "a&amp;b" is shown as
                // "a&b".
                email = Html.fromHtml(inventoryResponse.getEmail()).toString();
            } else {
                email = "-";
            }


            if (inventoryResponse.getLastName() != null &&
                    !inventoryResponse.getLastName().equalsIgnoreCase("null")) {
                lastName = inventoryResponse.getLastName();
            } else {
                lastName = "-";
            }

            tvUserName.setText(new StringBuilder().append(firstName).append(" ")
                    .append(lastName).toString().trim());

            tvUserEmail.setText(email);

        }
    }

    /**
     * Three outcomes: with no cached path and a photo URL, it loads the photo from disk or
     * downloads it. With a cached real path, it loads that file. A cached path of "null" marks an
     * earlier failed download, so neither branch runs and no retry happens until the path is reset
     * to null, as performLogout does.
     */
    protected void downloadUserProfileImage(){
        if (DataHandler.getInstance().getUserImagePath() == null
                && DataHandler.getInstance().getInventory() != null
                && DataHandler.getInstance().getInventory().getProfilePhoto() != null) {
            String userImageUrl = null;
            if (DataHandler.getInstance().getInventory().getProfilePhoto() != null) {
                userImageUrl = Html.fromHtml(
                        DataHandler.getInstance().getInventory().getProfilePhoto()).toString();
                // The local file name is the URL text after the last slash, with spaces written as
                // %20; for example ".../uploads/photo 1.jpg" is stored as "photo%201.jpg" under
                // Attachment/Images/Download.
                String fileName = userImageUrl
                        .substring(userImageUrl.lastIndexOf("/") + 1);
                File dir1 = new File(ExamApplication.defaultPath, "Attachment"
                        + File.separator
                        + "Images"
                        + File.separator
                        + "Download"
                        + File.separator
                        + fileName.replaceAll(" ", "%20"));
                if (!dir1.exists()) {

                    if (AppUtil.isNetworkAvailable(this)) {
                        AppLog.d(TAG, "User image does not exists .. Going to download");

                        final String url = userImageUrl;
                        WebServiceCalls.getInstance().downloadFileToSDCard(url, new Callback() {
                            @Override
                            public void onResult(Object result, int statusCode, String responseStr) {
                                // The callback's result is taken as the saved file path only if it
                                // contains "images" in any case; any other text is treated as a
                                // message from the service.
                                if (result != null && result.toString().toLowerCase().contains("Images".toLowerCase())) {

                                    // Caching the path sends later calls, from this or the next
                                    // screen, straight to the final else branch without touching
                                    // the network.
                                    DataHandler.getInstance().setUserImagePath(result.toString());

                                    Uri imageUri = Uri.fromFile(new File(result.toString()));
                                    // The image is scaled to 96 by 96 pixels and center-cropped;
                                    // on a decode error the default user icon is shown.
                                    Picasso.with(NavDrawerActivity.this)
                                            .load(imageUri)
                                            .error(R.drawable.ic_default_user)
                                            .resize(96, 96)
                                            .centerCrop()
                                            .into(civUserProfileImage);

                                } else {
                                    // This exact message, ignoring case, sends the user to the
                                    // login screen.
                                    if (result != null &&
                                            result.toString().equalsIgnoreCase("Session Expired, Please login again!")) {

                                        Toast.makeText(NavDrawerActivity.this, "Session Expired, Please login again!",
                                                Toast.LENGTH_SHORT).show();


                                        AppUtil.callLoginActivity(NavDrawerActivity.this);
                                    } else {
                                        // Stores the "null" marker so later screens neither retry
                                        // the download nor try to load a file.
                                        DataHandler.getInstance().setUserImagePath("null");
                                    }
                                }
                            }

                        });
                    }


                } else {

                    AppLog.d(TAG, "User image exists");

                    Uri imageUri = Uri.fromFile(new File(dir1.getPath()));

                    Picasso.with(this)
                            .load(imageUri)
                            .error(R.drawable.ic_default_user)
                            .resize(96, 96)
                            .centerCrop()
                            .into(civUserProfileImage);

                    // Records the file already on disk, so later screens skip the existence check.
                    DataHandler.getInstance().setUserImagePath(dir1.getPath());
                }
            }

        } else {
            // Rejects null, blank and "null" paths before building a file URI.
            if (DataHandler.getInstance().getUserImagePath() != null
                    && !DataHandler.getInstance().getUserImagePath().trim().isEmpty()
                    && !DataHandler.getInstance().getUserImagePath().equalsIgnoreCase("null")) {
                AppLog.d(TAG, "User image path exists in data handler");

                Uri imageUri = Uri.fromFile(new File(DataHandler.getInstance().getUserImagePath()));
                Picasso.with(this)
                        .load(imageUri)
                        .error(R.drawable.ic_default_user)
                        .resize(96, 96)
                        .centerCrop()
                        .into(civUserProfileImage);

            }
        }
    }

    private void initViews() {
        tvUserName = (AppCompatTextView) findViewById(R.id.tvUserName);
        tvUserEmail = (AppCompatTextView) findViewById(R.id.tvUserEmail);
        civUserProfileImage = (CircleImageView) findViewById(R.id.civUserProfileImage);
        // Taken from DataHandler, so a click on the current screen's own item is ignored in
        // startNewActivityByPosition.
        navDrawerClickedItemPosition = DataHandler.getInstance().getCurrentDrawerItemPosition();

        tfRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        tfRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        tvUserName.setTypeface(tfRobotoMedium);
        tvUserEmail.setTypeface(tfRobotoRegular);

    }

    /**
     * The navigation icon is replaced by the drawer icon. Its click opens the start drawer using
     * mDrawerLayout, which setUpNavDrawer assigns right after this method, before any click can
     * arrive.
     */
    private void setupToolbar() {
        AppLog.i(TAG, "setupToolbar");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_drawer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
    }

    /**
     * The cached image path is cleared first so the next user's photo is downloaded afresh.
     * Without a network, only the login screen is opened and the stored preferences are left as
     * they are.
     */
    private void performLogout() {
        DataHandler.getInstance().setUserImagePath(null);
        if (AppUtil.isNetworkAvailable(NavDrawerActivity.this)) {
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.logging_out), false);

            String functionName = "exammer-auth/logout/student";
            // The callback ignores result and status code, so preferences are cleared and login is
            // opened whatever the server replies.
            WebServiceCalls.getInstance().sendLogoutRequest(functionName, new Callback() {
                @Override
                public void onResult(Object result, int statusCode, String responseStr) {

                    progressDialog.dismiss();

                    PreferenceHelper prefHelper = new PreferenceHelper(NavDrawerActivity.this);

                    //REMOVE FROM PREFERENCE
                    prefHelper.saveStringPreference(PreferenceHelper.INVENTORY_NAME_KEY, null);
                    prefHelper.saveStringPreference(PreferenceHelper.INVENTORY_DETAIL_KEY, null);
                    prefHelper.saveStringPreference(PreferenceHelper.SESSION_ID, null);

                    //Redirect to Login Page....
                    AppUtil.callLoginActivity(NavDrawerActivity.this);

                }
            });

        } else {
            AppUtil.callLoginActivity(NavDrawerActivity.this);
        }
    }

    private void setUpNavDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerPane = (NavigationView) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
    }

    /**
     * Order matters: the item list must be filled before the adapter is created over it, and the
     * toggle needs mDrawerLayout from setUpNavDrawer.
     */
    private void setUpNavigationView() {
        setupNavItemsFirst();
        setDrawerListAdapter();
        setUpDrawerToggle();
    }

    private void setDrawerListAdapter() {
        drawerListAdapterFirst = new DrawerListAdapter(this, mNavItemsFirst);
        mDrawerList.setAdapter(drawerListAdapterFirst);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The switch in startNewActivityByPosition uses the item numbers passed as the
                // last NavItem argument (1, 2, 3, 5 to 10), which differ from list rows because 4
                // is skipped, so the row is converted through the adapter.
                navDrawerClickedItemPosition = drawerListAdapterFirst.getItemActualPosition(position);
                startNewActivityByPosition(null);
                mDrawerLayout.closeDrawer(mDrawerPane);

            }
        });
    }


    private void startNewActivityByPosition(Bundle B) {
        AppLog.v(TAG, "navDrawerClickedItemPosition --->" + navDrawerClickedItemPosition);
        // A click on the item that is already current does nothing. A screen's position is stored
        // (startNewActivity) before it starts, so that screen builds its drawer with this item
        // highlighted. Logout only shows its dialog and is not stored.
        if (navDrawerClickedItemPosition != DataHandler.getInstance().getCurrentDrawerItemPosition()) {
            AppLog.v(TAG, "Drawer Click Position--->" + DataHandler.getInstance().getCurrentDrawerItemPosition());
            // Redraws the list before leaving, for example for the logout row, where the screen
            // stays open.
            drawerListAdapterFirst.notifyDataSetChanged();
            // Numbers without a case, such as 4, do nothing.
            switch (navDrawerClickedItemPosition) {
                case 1:
                    startNewActivity(HomeActivity.class, B);
                    break;
                case 2:
                    startNewActivity(HelpActivity.class, B);
                    break;
                case 3:
                    startNewActivity(MyProfileActivity.class, B);
                    break;
                case 5:
                    startNewActivity(TermsConditionActivityForNavDrawer.class, B);
                    break;
                case 6:
                    startNewActivity(GrievanceActivity.class, B);
                    break;

                case 7:
                    startNewActivity(ImageGalleryActivity.class, B);
                    break;
                case 8:
                    startNewActivity(VideoLectureActivity.class, B);
                    break;
                case 9:
                    startNewActivity(NotesActivity.class, B);
                    break;
                case 10:
                    showAlertDialogToLogout();
                    break;
            }
        }
    }

    /**
     * Back closes whichever drawer is open; with none open, it sends the home screen to the front
     * instead of finishing, so this activity stays in its task.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawer(Gravity.START);
        else if (mDrawerLayout.isDrawerOpen(Gravity.END))
            mDrawerLayout.closeDrawer(Gravity.END);
        else {
            minimizeApp();
        }
    }

    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is set because the launcher's home activity belongs to another task.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    public void showAlertDialogToLogout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle(getResources().getString(R.string.logout_title));
        alertDialogBuilder
                .setMessage(getResources().getString(R.string.logout_msg));

        alertDialogBuilder.setPositiveButton(
                getResources().getString(R.string.logout),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, log the user out
                        dialog.dismiss();
                        // Logout starts only after the dialog is dismissed, so the progress dialog
                        // in performLogout is the only one shown.
                        performLogout();

                    }
                });
        alertDialogBuilder.setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.show();
    }

    /**
     * Stores the chosen number before launching so the next screen's setupNavItemsFirst highlights
     * it. NEW_TASK is set because the intent is started from the application context, and finish
     * closes this screen after starting the next.
     */
    private void startNewActivity(Class activityName, Bundle B) {
        DataHandler.getInstance().setCurrentDrawerItemPosition(navDrawerClickedItemPosition);
        Intent i = new Intent(getApplicationContext(), activityName);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (B != null) {
            i.putExtras(B);
        }
        startActivity(i);
        finish();
    }

    // for drawer

    private void setupNavItemsFirst() {
        // Without clearing, every screen built would append another copy of all nine items to the
        // shared static list.
        mNavItemsFirst.clear();
        NavItem home;
        // The boolean marks the item as selected when the stored position equals this item's
        // number (here 1); the same rule applies to each item below.
        home = new NavItem(getString(R.string.home), "",
                R.drawable.ic_home_black, R.drawable.ic_home_select,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 1, 1);
        mNavItemsFirst.add(home);
        NavItem help;
        help = new NavItem(getString(R.string.help), "",
                R.drawable.ic_help, R.drawable.ic_help_select,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 2, 2);
        mNavItemsFirst.add(help);
        NavItem myProfile;
        myProfile = new NavItem(getString(R.string.my_profile), "",
                R.drawable.ic_person_outline, R.drawable.ic_person_outline_select,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 3, 3);
        mNavItemsFirst.add(myProfile);
        NavItem terms;
        terms = new NavItem(getString(R.string.terms_condition), "",
                R.drawable.fingerprint, R.drawable.fingerprinticon,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 5, 5);
        mNavItemsFirst.add(terms);
        NavItem complaint;
        complaint = new NavItem(getString(R.string.complaint), "",
                R.drawable.customer, R.drawable.complaint,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 6, 6);
        mNavItemsFirst.add(complaint);


        NavItem imageGallery;
        imageGallery = new NavItem(getString(R.string.gallery), "",
                R.drawable.ic_image_black_24dp, R.drawable.ic_image_blue_24dp,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 7, 7);
        mNavItemsFirst.add(imageGallery);

        NavItem videoLecture;
        videoLecture = new NavItem(getString(R.string.video), "",
                R.drawable.ic_video_library_black_24dp, R.drawable.ic_video_library_blue_24dp,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 8, 8);
        mNavItemsFirst.add(videoLecture);

        NavItem notes;
        notes = new NavItem(getString(R.string.notes), "",
                R.drawable.ic_notes_black_24dp, R.drawable.ic_notes_blue_24dp,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 9, 9);
        mNavItemsFirst.add(notes);

        NavItem logout;
        logout = new NavItem(getString(R.string.logout), "",
                R.drawable.ic_power_settings_new_black_24dp, R.drawable.ic_power_settings_select,
                DataHandler.getInstance().getCurrentDrawerItemPosition() == 10, 10);
        mNavItemsFirst.add(logout);
    } // setup nav item first

    /**
     * The toggle's open and close callbacks rebuild the options menu only when mActivty is set.
     */
    private void setUpDrawerToggle() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (mActivty != null)
                    invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (mActivty != null)
                    invalidateOptionsMenu();
            }
        };

        // Registers the toggle so it receives the drawer's open and close events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

}
