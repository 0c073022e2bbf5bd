/*
 * Hosts a navigation drawer and swaps the content fragment shown in frame_container. init builds
 * the drawer list from getMenuItems and the drawer toggle, and shows the home fragment when
 * nothing is restored. displayView maps a drawer position to a new fragment, sets the title, and
 * either replaces the fragment at once or leaves that to onDrawerClosed through the shared
 * fragment and changeFragment fields. onResume reapplies the chosen language and reschedules the
 * daily notification alarm from shared preferences. onNewIntent can jump straight to the deposit
 * list.
 */
package com.eldeza.pawel.deposits.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldeza.pawel.deposits.R;
import com.eldeza.pawel.deposits.service.NotificationService;
import com.eldeza.pawel.deposits.ui.adapter.NavDrawerListAdapter;
import com.eldeza.pawel.deposits.ui.fragment.AboutFragment_;
import com.eldeza.pawel.deposits.ui.fragment.AmountStatisticsContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.ApplicationFragment;
import com.eldeza.pawel.deposits.ui.fragment.AverageDepositStatisticsContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.BackupFragment_;
import com.eldeza.pawel.deposits.ui.fragment.DepositListContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.InterestPayableStatisticsContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.InterestRateStatisticsContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.MonthSummaryContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.PrivacyPolicyFragment_;
import com.eldeza.pawel.deposits.ui.fragment.QuantityStatisticsContainerFragment_;
import com.eldeza.pawel.deposits.ui.fragment.TotalInterestPayableStatisticsContainerFragment_;
import com.eldeza.pawel.deposits.ui.model.NavDrawerItem;
import com.eldeza.pawel.deposits.util.LocaleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.main)
@EActivity(R.layout.activity_main)
public class MainActivity extends ApplicationActivity {

    /**
     * Bundle keys for the title on the action bar at save time and for the stored page title,
     * restored in onCreate.
     */
    protected static final String KEY_STATE_TITLE = "key_state_title";
    protected static final String KEY_STATE_MTITLE = "key_state_mtitle";

    @ViewById protected DrawerLayout mDrawerLayout;
    @ViewById protected ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;

    /**
     * The fragment most recently picked by displayView or displayFragment; onDrawerClosed commits
     * it when changeFragment is set.
     */
    ApplicationFragment fragment = null;
    private boolean changeFragment = false;

    /**
     * Drawer positions; they match the order of entries built in getMenuItems, so both must change
     * together.
     */
    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_DEPOSIT_LIST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Applied before the layout is set up, so resources load in the language chosen in
        // LocaleUtils.
        setLanguage();

        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey(KEY_STATE_TITLE)) {
                getSupportActionBar().setTitle(savedInstanceState.getCharSequence(KEY_STATE_TITLE));
            }
            if (savedInstanceState.containsKey(KEY_STATE_MTITLE)) {
                mTitle = savedInstanceState.getCharSequence(KEY_STATE_MTITLE);
            }

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // While the drawer is open the action bar shows mDrawerTitle, so that is what gets saved
        // as the visible title; mTitle is saved separately to keep the page title.
        outState.putCharSequence(KEY_STATE_TITLE, mDrawerLayout.isDrawerOpen(mDrawerList) ? mDrawerTitle : mTitle);
        outState.putCharSequence(KEY_STATE_MTITLE, mTitle);

    }

    @AfterViews
    protected void init() {

        // The activity title at this point becomes the title shown while the drawer is open.
        mDrawerTitle = getTitle();
        navDrawerItems = getMenuItems();

        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu();

                // Replacing the fragment only after the drawer has closed lets the closing
                // animation finish first; clearing changeFragment stops a later close from
                // replacing it again.
                if (fragment != null && changeFragment) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
                    changeFragment = false;
                }

            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                supportInvalidateOptionsMenu();
            }

        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // After recreation the fragment manager already holds the previous fragment, so the home
        // page is added only on a fresh start.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_container) == null) {
            displayView(FRAGMENT_HOME, true);
        }

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

    }

    /**
     * List order sets the positions that displayView switches on. Entries built with icon 0 and
     * flag true sit at positions 1, 3 and 10, which displayView has no case for.
     */
    protected ArrayList<NavDrawerItem> getMenuItems() {

        ArrayList<NavDrawerItem> menuItems = new ArrayList<NavDrawerItem>();

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_summary), R.drawable.ic_home));
        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_data), 0, true));

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_deposits), R.drawable.ic_list));

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_statistics), 0, true));

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_quantity), R.drawable.ic_quantity_deposit));
        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_amount), R.drawable.ic_amount));
        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_profit), R.drawable.ic_profit));
        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_total_profit), R.drawable.ic_total_profit));
        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_average_deposit), R.drawable.ic_average_deposit));
        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_interest_rate), R.drawable.ic_interest_rate_deposit));

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_other), 0, true));

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_settings), R.drawable.ic_settings));

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_backup), R.drawable.ic_export));

        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_about), R.drawable.ic_info));
        menuItems.add(new NavDrawerItem(getString(R.string.drawer_item_privacy_policy), R.drawable.ic_info));

        return menuItems;

    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            displayView(position);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle consumes the home button to open or close the drawer; only when it
        // does not is the item matched against settings or passed on.
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            switch (item.getItemId())
            {
                case R.id.action_settings:
                    Intent i = new Intent(this, SettingsActivity.class);
                    startActivity(i);
                    break;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }

        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again each time the drawer callbacks call supportInvalidateOptionsMenu, so the
        // settings item hides while the drawer is open.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored as well as shown, so onDrawerClosed and onSaveInstanceState can bring the page
        // title back.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Relies on init having already built mDrawerToggle; syncState matches the drawer
        // indicator to whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    public void displayView(int position) {

        displayView(position, false);

    }

    /**
     * With forceReplaceFragment false, the fragment is only prepared and the drawer closed, and
     * onDrawerClosed commits it. With true, it is replaced at once, which init and onNewIntent
     * use.
     */
    public void displayView(int position, boolean forceReplaceFragment) {

        getSessionManager().checkLogin();

        switch (position) {
            case FRAGMENT_HOME:
            	fragment = new MonthSummaryContainerFragment_();
                break;
            case FRAGMENT_DEPOSIT_LIST:
            	fragment = new DepositListContainerFragment_();
                break;
            case 4:
            	fragment = new QuantityStatisticsContainerFragment_();
                break;
            case 5:
            	fragment = new AmountStatisticsContainerFragment_();
                break;
            case 6:
            	fragment = new InterestPayableStatisticsContainerFragment_();
                break;
            case 7:
            	fragment = new TotalInterestPayableStatisticsContainerFragment_();
                break;
            case 8:
            	fragment = new AverageDepositStatisticsContainerFragment_();
                break;
            case 9:
            	fragment = new InterestRateStatisticsContainerFragment_();
                break;
            // Position 11 opens settings as a separate activity instead of setting a fragment.
            case 11:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);
                break;
            case 12:
            	fragment = new BackupFragment_();
                break;
            case 13:
            	fragment = new AboutFragment_();
                break;
            case 14:
            	fragment = new PrivacyPolicyFragment_();
                break;
            default:
                break;
        }

        if (fragment != null) {

            changeFragment = true;

            mDrawerList.setItemChecked(position, true);
            setTitle(getString(fragment.getTitleResourceId()));
            mDrawerLayout.closeDrawer(mDrawerList);

            if (forceReplaceFragment) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // commitAllowingStateLoss lets the replace go through even when the activity state
                // has already been saved, such as an intent arriving through onNewIntent while
                // paused.
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            }

        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }

    }

    /**
     * Replaces the content right away without setting changeFragment or checking a drawer row.
     */
    public void displayFragment(ApplicationFragment newFragment) {

        fragment = newFragment;

        setTitle(getString(fragment.getTitleResourceId()));
        mDrawerLayout.closeDrawer(mDrawerList);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();

    }

    @Override
    public void onResume() {

        super.onResume();
        setLanguage();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // An interval of 0, also the default, turns notifications off; any positive value sets up
        // a repeating alarm with a one-day period.
        int notificationServiceIntervalInDays = Integer.parseInt(prefs.getString("notificationServiceIntervalInDays", "0"));
        String notificationServiceTime = prefs.getString("notificationServiceTime", "10:00");
        // The time is stored as "HH:MM"; for "10:00" the split gives hour 10 and minute 0.
        String[] pieces = notificationServiceTime.split(":");
        int notificationServiceTimeHour = Integer.parseInt(pieces[0]);
        int notificationServiceTimeMinute = Integer.parseInt(pieces[1]);

        Intent intent = new Intent(this, NotificationService.class);
        // An equal intent and request code 0 give back a PendingIntent matching the one set
        // earlier, so cancel removes the alarm from the last resume before a new one is set.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);

        // clear current repeating alarm
        alarmManager.cancel(pendingIntent);

        if (notificationServiceIntervalInDays > 0) {

            // create new repeating alarm
            Calendar calendarNotification = Calendar.getInstance();
            calendarNotification.setTimeInMillis(System.currentTimeMillis());

            calendarNotification.set(Calendar.HOUR_OF_DAY, notificationServiceTimeHour);
            calendarNotification.set(Calendar.MINUTE, notificationServiceTimeMinute);
            calendarNotification.set(Calendar.SECOND, 0);
            calendarNotification.set(Calendar.MILLISECOND, 0);

            Calendar calendar = Calendar.getInstance();
            long nowInMillis = calendar.getTimeInMillis();
            long requestedInMillis = calendarNotification.getTimeInMillis();

            // If the time today has already passed, the first alarm moves to tomorrow; for example
            // at 14:30 with a setting of 10:00, it first fires tomorrow at 10:00.
            if (nowInMillis >= requestedInMillis) {
                // start alarm tomorrow
                calendarNotification.add(Calendar.DATE, 1);
            }

            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendarNotification.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, // service intervals
                    pendingIntent
            );

        }

    }

    protected void setLanguage() {

        LocaleUtils lu = LocaleUtils.getInstance();

        // The configuration is rewritten only when the saved language differs from the default
        // locale, so repeated calls from onCreate and onResume leave it alone otherwise.
        String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();

        if (!lu.getLanguage().equals(currentLanguage)) {

            Locale locale = new Locale(lu.getLanguage());

            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        }

    }

    @Override
    protected void onNewIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        if (extras != null) {

            // An intent carrying redirectToDepositList true switches straight to the deposit list
            // with an immediate replace.
            boolean redirectToDepositList = extras.getBoolean("redirectToDepositList", false);

            if (redirectToDepositList) {
                displayView(FRAGMENT_DEPOSIT_LIST, true);
            }

        }

    }

}
