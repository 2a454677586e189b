/*
 * Runs the main screen of a file browser. Two tabs swap a file-list fragment and a favorites
 * fragment into one container, and a settings button pushes a settings fragment onto the back
 * stack in a separate container. The search box and the sort popup post requests on the default
 * EventBus for whichever subscribers handle them. onCreate sets up the layout, RemoteConfig and
 * the views, then asks for storage access if isStoragePermissionGranted reports it missing. A back
 * press with an empty back stack shows an exit prompt and arms a broadcast alarm to
 * PiscesXxPushReceiver, and each onResume cancels it; alarmScheduled is the state the two share.
 */
package com.sysafen.reader.file.xlsx_viewer.excel.reader.activitys

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.sort.SortOptions
import ads.RemoteConfig
import lib.support.common.tools.exit.ExitHelper
import com.sysafen.reader.file.xlsx_viewer.excel.reader.PiscesXxPushReceiver
import com.sysafen.reader.file.xlsx_viewer.excel.reader.R
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxAllFileFragment
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxFavoriteFragment
import com.sysafen.reader.file.xlsx_viewer.excel.reader.fragment.PiscesXxSettingFragment
import org.greenrobot.eventbus.EventBus

/**
 * Implements OnBackListener so the settings fragment can ask this activity to pop it. It also
 * receives the sort popup's item clicks through OnMenuItemClickListener.
 */
class PiscesXxMainActivity : AppCompatActivity(), PiscesXxSettingFragment.OnBackListener,
    PopupMenu.OnMenuItemClickListener {
    lateinit var allFileTab: TextView
    lateinit var bookmarkTab: TextView
    lateinit var searchView: EditText
    lateinit var sortButton: ImageView
    /**
     * Both fragments are created once in initViews and reused on every tab switch, so returning to
     * a tab shows the same instance, not a new one.
     */
    lateinit var allFileFragment: PiscesXxAllFileFragment
    lateinit var favoriteFragment: PiscesXxFavoriteFragment
    /**
     * Held only in memory, so it starts as false again whenever the activity is recreated.
     */
    var alarmScheduled = false
    /**
     * Names the back-stack entry that the settings button adds.
     */
    var fragmentTag = "fragment setting"

    /**
     * From R, either all-files access or legacy storage counts as granted. On Q only legacy
     * storage counts. Below Q the WRITE_EXTERNAL_STORAGE runtime permission decides.
     */
    fun isStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager() || Environment.isExternalStorageLegacy()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Environment.isExternalStorageLegacy()
        } else {
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.piscesxx_activity_main)
        RemoteConfig.init(this@PiscesXxMainActivity)
        // Must run before the permission check and any other use of the lateinit views, which stay
        // unset until initViews assigns them.
        initViews()
        // Checked on every onCreate, so the request appears again after each recreation while
        // access is still missing.
        if (!isStoragePermissionGranted()) {
            requestStoragePermission()
        }
    }

    fun initViews() {
        searchView = findViewById(R.id.piscesxx_search_view)
        sortButton = findViewById(R.id.piscesxx_btn_sort_main)
        findViewById<View>(R.id.piscesxx_btn_setting).setOnClickListener {
            val fragmentTransaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            // The settings fragment goes into piscesxx_frame_list_xlsx, a different container from
            // the tabs, and is added to the back stack so that a back press removes it.
            fragmentTransaction.replace(R.id.piscesxx_frame_list_xlsx, PiscesXxSettingFragment(this))
            fragmentTransaction.addToBackStack(fragmentTag)
            fragmentTransaction.commit()
        }

        sortButton.setOnClickListener { onSortClick(sortButton) }

        // Both fragments must exist before setupTabs runs, because it calls
        // showFragment(allFileFragment) right away.
        allFileFragment = PiscesXxAllFileFragment()
        favoriteFragment = PiscesXxFavoriteFragment()
        setupSearch()
        setupTabs()
    }

    fun setupSearch() {
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Fires after every edit, so clearing the box posts a request with an empty string.
            override fun afterTextChanged(s: Editable?) {
                EventBus.getDefault().post(SortOptions.SortRequest(s.toString()))
            }
        })
    }

    fun setupTabs() {
        allFileTab = findViewById(R.id.piscesxx_tv_all_file)
        bookmarkTab = findViewById(R.id.piscesxx_tv_bookmark)
        showFragment(allFileFragment)
        allFileTab.setOnClickListener {
            allFileTab.setTextColor(ContextCompat.getColor(this, R.color.piscesxx_color_tab_text_select))
            bookmarkTab.setTextColor(ContextCompat.getColor(this, R.color.piscesxx_color_tab_text_unselect))
            allFileTab.setBackgroundResource(R.drawable.piscesxx_ic_background_tab_select)
            // A resource id of 0 removes the background, which clears the highlight from the tab
            // that is not selected.
            bookmarkTab.setBackgroundResource(0)
            showFragment(allFileFragment)
        }

        bookmarkTab.setOnClickListener {
            bookmarkTab.setTextColor(ContextCompat.getColor(this, R.color.piscesxx_color_tab_text_select))
            allFileTab.setTextColor(ContextCompat.getColor(this, R.color.piscesxx_color_tab_text_unselect))
            bookmarkTab.setBackgroundResource(R.drawable.piscesxx_ic_background_tab_select)
            allFileTab.setBackgroundResource(0)
            showFragment(favoriteFragment)
        }
    }

    /**
     * Replaces the content without adding to the back stack, so tab switches are never undone by
     * back and never delay the exit path.
     */
    fun showFragment(fragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.piscesxx_frame_tab, fragment)
        fragmentTransaction.commit()
    }

    fun scheduleAlarm() {
        // One pending alarm at a time; cancelAlarm (run by onResume) clears this flag.
        if (alarmScheduled) {
            return
        }
        try {
            // cancelAlarm builds the same component intent and request code, which lets it find
            // and cancel this PendingIntent.
            val intent = Intent(this, PiscesXxPushReceiver::class.java)
            val pendingIntent: PendingIntent
            // From S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used there;
            // older versions use FLAG_UPDATE_CURRENT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(
                    this,
                    12345,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                    this,
                    12345,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            val alarmManager = (getSystemService(ALARM_SERVICE) as AlarmManager)
            // two days
            val interval = 172800000L
            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device. If elapsedRealtime is 1,000,000 ms, the alarm fires at 173,800,000 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + interval,
                    pendingIntent
                )
                val log = "prepareMessage: alarm $interval${SystemClock.elapsedRealtime()}"
            } else {
                alarmManager.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + interval,
                    pendingIntent
                )
            }
            // Set only after the alarm is armed, so an exception leaves the flag false and the
            // next exit tries again.
            alarmScheduled = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Cancelling when nothing is pending has no effect, so running this on every resume is
     * harmless. The flag is cleared so the next exit can arm a new alarm.
     */
    fun cancelAlarm() {
        try {
            val intent = Intent(this, PiscesXxPushReceiver::class.java)
            val pendingIntent: PendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(
                    this,
                    12345,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                    this,
                    12345,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
            alarmScheduled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * From R this opens the all-files-access settings page for this package. If that page cannot
     * be started, it opens the general all-files-access list instead. Below R it shows the
     * WRITE_EXTERNAL_STORAGE runtime dialog. All three paths use request code 2295.
     */
    fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                var intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse(
                    String.format(
                        "package:%s",
                        applicationContext.packageName
                    )
                )
                startActivityForResult(intent, 2295)
            } catch (e: Exception) {
                var intent = Intent()
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                startActivityForResult(intent, 2295)
            }
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 2295
            )
        }
    }

    fun onSortClick(view: View) {
        showPopup(view)
    }

    fun showPopup(view: View) {
        // The themed wrapper applies PiscesXxMenuStyle to the popup without changing the
        // activity's own theme.
        val contextThemeWrapper = ContextThemeWrapper(this, R.style.PiscesXxMenuStyle)
        val popup = PopupMenu(contextThemeWrapper, view)
        popup.setOnMenuItemClickListener(this)
        popup.inflate(R.menu.piscesxx_menu_sort)
        popup.show()
    }

    /**
     * Each sort item posts one SortOptions constant, and unknown ids post nothing. It returns
     * false in every case, including for handled items.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item != null) {
            when (item.itemId) {
                R.id.piscesxx_menuSortByPdfName_as -> EventBus.getDefault()
                    .post(SortOptions.SortEvent(SortOptions.nameAscending))
                R.id.piscesxx_menuSortByPdfName_des -> EventBus.getDefault()
                    .post(SortOptions.SortEvent(SortOptions.nameDescending))
                R.id.piscesxx_menuSortByPdfModifiedDate_as -> EventBus.getDefault()
                    .post(SortOptions.SortEvent(SortOptions.dateAscending))
                R.id.piscesxx_menuSortByPdfModifiedDate_des -> EventBus.getDefault()
                    .post(SortOptions.SortEvent(SortOptions.dateDescending))
                R.id.piscesxx_menuSortByPdfSize_as -> EventBus.getDefault()
                    .post(SortOptions.SortEvent(SortOptions.sizeAscending))
                R.id.piscesxx_menuSortByPdfSize_des -> EventBus.getDefault()
                    .post(SortOptions.SortEvent(SortOptions.sizeDescending))
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Cancels on every return to the foreground, so the alarm can only fire while the activity
        // is not resumed.
        cancelAlarm()
    }

    override fun onBackPressed() {
        // Closes the settings screen first. The exit prompt and the alarm are reached only when
        // the back stack is empty.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            try {
                ExitHelper.showExit(this)
                scheduleAlarm()
            } catch (e: Exception) {
                val message = "onBackPressed: e = " + e.message
            }
        }
    }

    /**
     * Called by the settings fragment; it pops the same back-stack entry that a back press would
     * remove.
     */
    override fun onBack() {
        supportFragmentManager.popBackStack()
    }
}
